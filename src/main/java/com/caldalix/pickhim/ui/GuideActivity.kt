package com.caldalix.pickhim.ui

import android.content.Intent

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_guide.*

/**
 * First-run guide, opened by SplashActivity while "isFirst" is unset. Starting marks the guide as
 * seen, so later launches show the splash countdown instead, and opens the main screen.
 */
class GuideActivity : BaseActivity() {

    override fun getViewLayoutId(): Int = R.layout.activity_guide

    override fun init() {
        tvStart.setOnClickListener {
            ConfigKeep.putBoolean("isFirst", false)
            startActivity(Intent(getContext(), MainActivityTab::class.java))
            finish()
        }
    }
}
