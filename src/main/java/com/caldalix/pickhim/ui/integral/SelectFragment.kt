/*
 * A fragment that only inflates `fragment_select_price`; its `init` does nothing.
 */
package com.caldalix.pickhim.ui.integral

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment

class SelectFragment : BaseFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.fragment_select_price
    }

    override fun init() {

    }
}
