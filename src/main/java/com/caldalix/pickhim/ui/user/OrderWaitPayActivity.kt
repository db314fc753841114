/*
 * Shows one UserOrderFragment, created with OrderType.OREDER_WAIT_USE, inside the shared tab-frame
 * layout, with a back button that closes the activity.
 */
package com.caldalix.pickhim.ui.user

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.OrderType
import kotlinx.android.synthetic.main.activity_tab_frame.*

class OrderWaitPayActivity : BaseActivity() {

    override fun getViewLayoutId(): Int {
        return R.layout.activity_tab_frame
    }

    override fun init() {
        tvCenterTitle.text = "付款码"
        ivBack.setOnClickListener {
            finish()
        }

        val fragmentManager = supportFragmentManager
        // A fragment restored with the activity is kept, not added a second time.
        if (fragmentManager.findFragmentById(R.id.fragment_container) != null) return
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, UserOrderFragment().newInstance(OrderType.OREDER_WAIT_USE))
        // commitAllowingStateLoss does not throw if the state is already saved, but the add can
        // then be lost on restore.
        transaction.commitAllowingStateLoss()

    }

}
