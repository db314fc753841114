/*
 * Base activity that subclasses fill in through two hooks. onCreate sets the layout from
 * getViewLayoutId, stores the activity as context, turns on left-edge swipe-back and only then
 * calls init, so init can use the views, context and mSwipeBackLayout. getResources resets the
 * configuration to defaults on every call, so text ignores the system font scale.
 */
package com.caldalix.pickhim.common.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast

import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

/**
 * 基类
 */
abstract class BaseActivity : SwipeBackActivity() {


    var mSwipeBackLayout: SwipeBackLayout? = null

    /**
     * Assigned in onCreate, so calling showToast before that throws because the lateinit is still
     * unset.
     */
    lateinit var context: Context
    @JvmName("contextOfActivity") fun getContext(): Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getViewLayoutId())
        context = this
        // 开启左侧边缘滑动返回
        setSwipeBackEnable(true)
        mSwipeBackLayout = swipeBackLayout
        mSwipeBackLayout!!.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        mSwipeBackLayout!!.setEdgeSize(800)
        // Runs last so subclass setup sees the finished layout and swipe settings.
        init()
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()


    fun showToast(msg: String) {
        Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show()
    }

    override fun getResources(): Resources {//还原字体大小
        val resources = super.getResources()
        val newConfig = Configuration()
        // Default configuration has a font scale of 1.
        newConfig.setToDefaults()
        resources.updateConfiguration(newConfig, resources.displayMetrics)
        return resources
    }


}
