/*
 * Shows the launch screen with a six-second countdown on its start button and then opens the main
 * tabs. On a first launch it sends the user to the guide screen instead and does nothing else.
 * During the countdown it fetches a start picture asynchronously and loads it into ivStart.
 * Tapping the button cancels the timer and opens the main tabs early. onDestroy also cancels the
 * timer, so it cannot open the main screen after the activity is gone.
 */
package com.caldalix.pickhim.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.StartpictureResponse
import com.caldalix.pickhim.utils.CountDownTimer
import com.caldalix.pickhim.utils.GlideUtil

import kotlinx.android.synthetic.main.activity_splash.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : BaseActivity() {
    override fun init() {
        // isFirst defaults to true, so a fresh install goes to the guide, and the early return
        // keeps the timer from starting.
        if (ConfigKeep.getBoolean("isFirst", true)) {
            startActivity(Intent(getContext(), GuideActivity::class.java))
            finish()
            return
        }
        tvStart.setOnClickListener { view: View ->
            timer.cancel()
            openMain()
        }
        timer.start()
        getStartpicture()
    }

    /**
     * The timer counts 6000 ms and ticks every 1000 ms. The label uses integer division, so 5999
     * ms left reads "5s".
     */
    internal val timer = object : CountDownTimer(6000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvStart.text = "立刻启动 " + millisUntilFinished / 1000 + "s"
        }

        override fun onFinish() {
            openMain()
        }
    }

    fun openMain() {
        startActivity(Intent(getContext(), MainActivityTab::class.java))
        finish()
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_splash
    }

    fun getStartpicture() {
        RetrofitService.getInstance().getStartpicture().enqueue(object : Callback<StartpictureResponse> {
            override fun onResponse(
                call: Call<StartpictureResponse>?,
                response: Response<StartpictureResponse>?
            ) {
                val startpictureResponse = response?.body()
                // Returns early when the image view is not available, such as when the reply
                // arrives after the screen is gone.
                if (ivStart == null) {
                    return
                }
                if (startpictureResponse != null && startpictureResponse.data != null) {
                    var imageUrl = startpictureResponse.data!!.otherpicture

                    // isFinishing skips the image load once the activity is leaving, for example
                    // after openMain has run.
                    if (!TextUtils.isEmpty(imageUrl) && !isFinishing) {
                        GlideUtil.loaderImage(getContext(), imageUrl, ivStart)
                    }
                }
            }

            override fun onFailure(call: Call<StartpictureResponse>?, t: Throwable?) {

            }
        })
    }
}
