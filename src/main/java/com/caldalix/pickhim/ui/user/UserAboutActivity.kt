/*
 * Shows the about screen: it sets the title, wires the back, feedback, partner-team and phone
 * views, and labels the build with the installed version name.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class UserAboutActivity : BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun init() {
        tvCenterTitle.text = "关于我们"

        ivBack.setOnClickListener { finish() }

        tvFeed.setOnClickListener { startActivity(Intent(getContext(), UserFeedbackActivity::class.java)) }

        tvHZ.setOnClickListener { startActivity(Intent(getContext(), BusinessTeamActivity::class.java)) }

        // The label reads V1.2 when the package's versionName is 1.2, or just V when the lookup
        // fails.
        tvBuild.text = "V${this.getLocalVersion()}"

        tvPhone.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
            // so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:010-55501234")
            intent.data = data
            startActivity(intent)
        }

    }

    /**
     * 获取本地软件版本号名称
     */
    fun getLocalVersion(): String {
        // Starts empty so that a failed package lookup returns an empty string instead of
        // throwing.
        var versionName = ""
        try {
            val manager = getContext().applicationContext.packageManager
            // Flag 0 asks for the basic package info only, which already holds versionName.
            val info = manager.getPackageInfo(getContext().packageName, 0)
            versionName = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

}
