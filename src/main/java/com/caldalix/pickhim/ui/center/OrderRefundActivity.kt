/*
 * Shows the refund-request screen, which only sets its title and closes when the back arrow is
 * tapped.
 */
package com.caldalix.pickhim.ui.center

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_order_refund.*

class OrderRefundActivity : BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_order_refund
    }

    override fun init() {
        tvCenterTitle.text = "申请退款"
        ivBack.setOnClickListener { finish() }
    }
}
