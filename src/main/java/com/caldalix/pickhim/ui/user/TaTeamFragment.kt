/*
 * Fragment on the refresh recycler layout that holds a state integer; newInstance writes it to the
 * field and the arguments.
 */
package com.caldalix.pickhim.ui.user

import android.os.Bundle
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseFragment

class TaTeamFragment : BaseFragment() {

    var state = 0

    fun newInstance(state: Int): TaTeamFragment {
        val fragment = TaTeamFragment()
        fragment.state = state
        fragment.arguments = Bundle().apply { putInt("state", state) }
        return fragment
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_refresh_recycleview
    }

    override fun init() {
        // Arguments win when present; otherwise the field keeps its value.
        state = arguments?.getInt("state") ?: state

    }
}
