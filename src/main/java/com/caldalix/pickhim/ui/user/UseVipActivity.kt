/*
 * Shows the member-level screen: a pager of level cards, a grid of per-action point rewards, and a
 * bar showing progress toward the next level. init starts a chain of two requests: first the
 * logged-in user, then the level list, which is requested however the first one ends. Both results
 * go into companion fields that the activity and the nested pager adapter both read. Loading the
 * list, or selecting a page, calls initRelVip to refill the grid, labels and bar for that card's
 * level.
 */
package com.caldalix.pickhim.ui.user

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.User
import com.caldalix.pickhim.data.VipLevel
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.http.VipLevelResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.StatusBarUtils

import kotlinx.android.synthetic.main.activity_uservip.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UseVipActivity : BaseActivity() {
    override fun getViewLayoutId() = R.layout.activity_uservip
    lateinit var topAdapter: TopViewPagerAdapter

    lateinit var vipAdapter: UserAdapter

    /**
     * These live in the companion because TopViewPagerAdapter is a nested class, not an inner one,
     * so it has no activity reference. The network callbacks replace both values wholesale.
     */
    companion object {
       var  cards=ArrayList<VipLevel>()
       var  userData=User()
    }

    override fun init() {

        StatusBarUtils.with(this).init();
        ivBack.setOnClickListener {
            finish()
        }
        // This runs before topAdapter and vipAdapter are assigned below. That works because the
        // adapters are used only in this request chain's asynchronous callbacks, which arrive
        // after init returns.
        getCustomerByLoginUser()

        topAdapter = TopViewPagerAdapter(context)
        viewpager.adapter = topAdapter
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                initRelVip(position)
            }
        })


        vipAdapter = UserAdapter(context, ArrayList())
        vipRecycleView.layoutManager = GridLayoutManager(context, 4)
        vipRecycleView.adapter = vipAdapter

    }


    fun  getCustomerLevelList() {
        RetrofitService.getInstance().getCustomerLevelList().enqueue(object : Callback<VipLevelResponse> {
            override fun onFailure(call: Call<VipLevelResponse>?, t: Throwable?) {
                loading_layout.visibility=View.GONE
            }
            override fun onResponse(call: Call<VipLevelResponse>?, response: Response<VipLevelResponse>?) {

                loading_layout.visibility=View.GONE
                // A null response or body stops here, with the loading view already hidden and the
                // pager unchanged.
                val body = response?.body() ?: return
                if (body != null &&body.data!=null ) {
                    cards = body.data!!
                    topAdapter.notifyDataSetChanged()
                    // Finds the card whose name matches the user's level. If nothing matches, the
                    // pager stays on card 0; with duplicate names, the last match wins. For
                    // example, names [A, B, C] with user level B give index 1.
                    var index=0
                    if (cards!=null&&cards.size>0){
                        for (tmpLevel in cards){
                            if (tmpLevel.name.equals(userData.customerLevel?.name)){
                                index= cards.indexOf(tmpLevel)
                            }
                        }
                        viewpager.currentItem =index
                        // Called directly rather than left to the page listener, so the panel is
                        // also filled for the first card shown.
                        initRelVip(index)
                    }
                }

            }
        })
    }
  fun  getCustomerByLoginUser() {
        RetrofitService.getInstance().getCustomerByLoginUser().enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                // The level list is loaded even if the user request fails, so the cards still
                // appear, with userData left at its defaults.
                getCustomerLevelList()
            }
            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                // This is enqueued before userData is assigned below. Its callback comes later on
                // the main thread, so the level match sees the stored user.
                getCustomerLevelList()
                val body = response?.body() ?: return
                if (body != null &&body.data!=null ) {
                    userData=body.data!!
                }
            }
        })
    }


    class TopViewPagerAdapter(val context: Context) : PagerAdapter() {

        /**
         * instantiateItem returns the inflated view itself as the page key, so an identity check
         * is enough.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        override fun getCount(): Int {
            return cards.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_vip_viewpager_item, null)
            container.addView(itemView)

            //绑定控件
            val userPic = itemView.findViewById<RoundedImageView>(R.id.userPic)
            val iv_bg = itemView.findViewById<ImageView>(R.id.iv_bg)
            val userNick = itemView.findViewById<TextView>(R.id.userNick)
            val levelText = itemView.findViewById<TextView>(R.id.levelText)
            val ivLevel = itemView.findViewById<ImageView>(R.id.ivLevel)
            val pointText = itemView.findViewById<TextView>(R.id.pointText)

            //绑定数据
            userNick.text = userData.nickname
            pointText.text = userData.point
            GlideUtil.loaderPhotoImage(context, userData.picture, userPic)
            //绑定数据
            cards[position]?.let {
                GlideUtil.loaderImage(context, it.background, iv_bg)
                GlideUtil.loaderImage(context, it.picture, ivLevel)
                levelText.text = it.name
            }
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    fun initRelVip(position: Int) {
        // Points are stored as text, and a value that does not parse counts as 0.0.
        val myMoney = userData.point.toDoubleOrNull() ?: 0.0
        val vipLevel = cards[position]
        vipLevel.apply {
            val list = mutableListOf<MultiItemEntity>()
            // Five reward rows in fixed order, each an action label plus this level's points,
            // replacing the grid's previous contents.
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, "登录+$loginPoint"))
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, "发表评价+$evalPoint"))
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, "发表动态+$publishPoint"))
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, "分享评论+$shareEvalPoint"))
            list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, "分享动态+$sharePublishPoint"))
            vipAdapter.setNewData(list)
            // When a following card exists, the numbers span this level's startpoint to endpoint.
            // The last card has no upper bound, so both sides show this level, with a trailing +.
            // Every 会员 is removed from the names.
            if (position + 1 < cards.size) {
                val nextCard = cards[position + 1]
                tvPreNum.text = "$startpoint"
                tvNextNum.text = "$endpoint"
                tvPre.text = "${name.replace("会员", "")}"
                tvNext.text = "${nextCard.name.replace("会员", "")}"
                tvDiff.text = ""
            } else {
                tvPre.text = "${name.replace("会员", "")}"
                tvNext.text = "${name.replace("会员", "")}+"
                tvPreNum.text = "$startpoint"
                tvNextNum.text = "${startpoint}+"
                tvDiff.text = ""
            }


            // The bar covers only this level's range. For example, with startpoint 100 and
            // endpoint 500, the max is 400. Then 250 points gives 150, 500 or 600 points gives
            // 400, and 50 points gives 0.
            val endPoint = endpoint - startpoint
            seekbar.setMax(endPoint.toFloat())
            if (myMoney > endpoint) {
                seekbar.setProgress(endPoint.toFloat())
            } else if (myMoney > startpoint) {
                if (myMoney - startpoint.toDouble() <= 0) {
                    seekbar.setProgress(endPoint.toFloat())
                } else {
                    seekbar.setProgress((myMoney - startpoint.toDouble()).toFloat())
                }
            } else {
                seekbar.setProgress(0f)
            }

            // The points message appears only on the user's own level card; other cards keep the
            // empty text set above. With endpoint 500 and 250 points, it shows 250.0 remaining.
            if (name.equals(userData.customerLevel?.name)) {
                if (myMoney > endpoint) {

                    tvDiff.text = "您已经是${name}了"
                } else {
                    val diff = endpoint.toDouble() - myMoney.toDouble()
                    tvDiff.text = "还有${diff.toDouble()}分升级到下一级别"
                }
            }

        }
    }


}
