package com.caldalix.pickhim.ui.user.liveness

import android.content.Context

/**
 * The liveness detection settings, kept in their own preferences: sound notices (on unless
 * turned off), the image output type, random or chosen action order (chosen unless set), the
 * chosen actions ("" when none) and the complexity.
 */
object LFSpUtils {
    private const val NAME = "liveness_settings"

    private fun prefs(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getMusicTipSwitch(context: Context): Boolean {
        return prefs(context).getBoolean("music_tip_switch", true)
    }

    fun getOutputType(context: Context, defaultType: String): String {
        return prefs(context).getString("output_type", defaultType) ?: defaultType
    }

    fun getUseRandomSequence(context: Context): Boolean {
        return prefs(context).getBoolean("use_random_sequence", false)
    }

    fun getActionSequence(context: Context): String {
        return prefs(context).getString("action_sequence", "") ?: ""
    }

    fun getComplexity(context: Context, defaultComplexity: String): String {
        return prefs(context).getString("complexity", defaultComplexity) ?: defaultComplexity
    }
}
