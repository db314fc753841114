/*
 * Shows the wallet balance passed in through the "totalMoney" extra, formatted by
 * Utils.getTwoPrice. Tapping consYue forwards the same value to UserBalanceActivity, and back
 * closes the screen.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.utils.Utils

class UserWalletActivity : BaseActivity(), View.OnClickListener {
    var totalMoney = 0.0
    override fun init() {
        findViewById<TextView>(R.id.tvCenterTitle).text = "我的钱包"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.consYue).setOnClickListener(this)


        // A missing extra gives 0.0, so the balance then shows as zero.
        totalMoney = intent.getDoubleExtra("totalMoney", 0.0)
        findViewById<TextView>(R.id.tvBalance).text = Utils.getTwoPrice(totalMoney)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_wallet
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.consYue)) {
            // Passes the balance this screen received rather than fetching a new one.
            startActivity(Intent(getContext(), UserBalanceActivity::class.java).apply {
                putExtra("totalMoney", totalMoney)
            })
        }
    }
}
