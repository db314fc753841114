package com.caldalix.pickhim.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * 基类: inflates getViewLayoutId() and runs init() once the view exists.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The fragment's view, non-null for subclasses (`view.x`); read it only while the view exists.
     */
    val view: View
        @JvmName("requireRootView") get() = requireView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    /**
     * The fragment's view; throws if it does not exist (support-fragment 28 lacks this).
     */
    fun requireView(): View {
        return getView() ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }

    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
