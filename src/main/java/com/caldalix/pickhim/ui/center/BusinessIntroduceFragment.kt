/*
 * Inflates fragment_single_recycleview; init adds nothing, so the page shows the layout as
 * inflated.
 */
package com.caldalix.pickhim.ui.center

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment

class BusinessIntroduceFragment : BaseFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_single_recycleview
    }

    override fun init() {

    }
}
