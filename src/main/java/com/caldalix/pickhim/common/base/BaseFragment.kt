package com.caldalix.pickhim.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * 基类: inflates getViewLayoutId() once and runs init() once the view exists; later onCreateView
 * calls (a pager or transaction that destroyed the view) hand the same root view back.
 */
abstract class BaseFragment : Fragment() {

    private var rootView: View? = null
    private var initDone = false

    /**
     * The fragment's view, non-null for subclasses (`view.x`); kept from the first inflation on.
     */
    val view: View
        @JvmName("requireRootView") get() = requireView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView?.let { (it.parent as? ViewGroup)?.removeView(it); return it }
        return inflater.inflate(getViewLayoutId(), container, false).also { rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!initDone) init()
        initDone = true
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    /** The root view, kept while the fragment lives (the synthetic views read it too). */
    override fun getView(): View? = super.getView() ?: rootView

    /**
     * The fragment's view; throws before the first onCreateView (support-fragment 28 lacks this).
     */
    fun requireView(): View {
        return getView() ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }

    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
