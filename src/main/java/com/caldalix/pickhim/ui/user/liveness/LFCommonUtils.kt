package com.caldalix.pickhim.ui.user.liveness

/**
 * The detection screen takes its actions (BLINK, MOUTH, NOD, YAW) as one string, in order,
 * separated by spaces.
 */
object LFCommonUtils {
    fun getActionSequence(actions: List<String>): String {
        return actions.joinToString(" ")
    }
}
