/*
 * Shows the account and security screen: it sets the title, fills the phone label from the stored
 * telephone value, and routes clicks through one onClick handler that either opens another screen
 * or closes this one.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.view.View

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_account.*

/**
 * 账号与安全
 */
class UserAccountActivity: BaseActivity(), View.OnClickListener{

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_account
    }

    override fun init() {
        ivBack.setOnClickListener(this)
        tvPsdSafe.setOnClickListener(this)

        tvCenterTitle.text = "账号与安全"

        // Falls back to an empty label when no telephone value has been stored.
        tvPhone.text = ConfigKeep.getString("telephone", "")
    }

    // Matches the clicked view by identity against the layout's views to choose the action.
    override fun onClick(v: View) {
        if (v == tvAccount) {
            startActivity(Intent(getContext(), UserAccountActivity::class.java))
        } else if (v == tvPsdSafe) {
            startActivity(Intent(getContext(), ForgetPsdActivity::class.java))
        } else if (v == ivBack) {
            finish()
        }
    }

}
