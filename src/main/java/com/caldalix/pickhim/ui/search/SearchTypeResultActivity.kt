/*
 * Shows one search-result fragment, picked by the integer "type" extra, under a header whose text
 * is picked by the same type. The "title" extra is passed into the chosen fragment's newInstance.
 * init reads the extras and sets the header. It then either keeps a fragment already restored into
 * fragment_container or builds a new one and adds it.
 */
package com.caldalix.pickhim.ui.search

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.common.base.BaseFragment
import com.caldalix.pickhim.ui.find.FindInnerFragment
import com.caldalix.pickhim.ui.near.NearActivityFragment
import com.caldalix.pickhim.ui.near.NearCommentFragment
import com.caldalix.pickhim.ui.near.NearTrendsFragment
import kotlinx.android.synthetic.main.activity_tab_frame.*

class SearchTypeResultActivity : BaseActivity() {
    // The default of 1 matches the fallback in getIntExtra, so a missing extra selects the
    // near-comment branch for both header and fragment.
    var type = 1
    var title = ""
    lateinit var fragment: BaseFragment

    // These codes are compared with the "type" extra in init, and one code picks both the header
    // text and the fragment class.
    companion object {
        val Search_near_comment = 1
        val Search_near_ac = 2
        val Search_near_trend = 3
        val Search_find_news = 4
        val Search_store = 5
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_tab_frame
    }

    override fun init() {
        type = intent.getIntExtra("type", 1)
        title = intent.getStringExtra("title")
        ivBack.setOnClickListener { finish() }
        if (type == Search_near_comment) {
            tvCenterTitle.text = "附近评价"
        } else if (type == Search_near_ac) {
            tvCenterTitle.text = "附近活动"
        } else if (type == Search_near_trend) {
            tvCenterTitle.text = "附近动态"
        } else if(type == Search_find_news){
            tvCenterTitle.text="发现"
        }
        // A fragment restored with the activity is kept, not added a second time.
        val existing = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (existing is BaseFragment) {
            fragment = existing
            return
        }

        // This is reached only when the container is empty, for example on first creation.
        val transaction = supportFragmentManager.beginTransaction()
        if (type == Search_near_comment) {
            fragment = NearCommentFragment().newInstance(title)
        } else if (type == Search_near_ac) {
            fragment = NearActivityFragment().newInstance(title)
        } else if (type == Search_near_trend) {
            fragment = NearTrendsFragment().newInstance(title)
        }else if(type == Search_find_news){
            // FindInnerFragment's newInstance takes a leading 0 before the title, unlike the other
            // three fragments.
            fragment = FindInnerFragment().newInstance(0,title)
        }
        transaction.add(R.id.fragment_container, fragment)
        // commitAllowingStateLoss lets the add go ahead even after state was saved, but the
        // transaction may then be missing after a restore.
        transaction.commitAllowingStateLoss()

    }
}
