/*
 * Binds every row of a multi-type list page: init picks a layout per item type, and convert fills
 * each row by its type, covering banners, category pickers, ranking strips, store, schedule and
 * team cards, and section titles. Several row types create a fresh CenterListAdapter as the
 * adapter of a nested RecyclerView, so the same type switch also binds the children, such as
 * ranking ads and first- and second-level categories. The category picker keeps state across rows
 * in recyViewS, recyAdapters and lastPositionId. It shares the selected first-level category with
 * its cells through the persisted ConfigKeep key parentCateId. Most clicks hand off to OpenHandler
 * or start an activity directly.
 */
package com.caldalix.pickhim.ui.center

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.data.Banner
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.GlideUtil
import com.caldalix.pickhim.utils.PriceTextView
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.ScoreView
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils

import java.util.ArrayList

/**
 * Inside convert, mContext is the inherited adapter field, not this constructor parameter. Every
 * entry of datas must be a BaseMultiItemEntity, because convert casts each item to that type.
 */
class CenterListAdapter(mContext: Context?, datas: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * Banners for ITEM_1 rows; a row bound while this is null or empty gets no setup call.
     */
    var ads: List<Banner>? = null
    /**
     * Read only by the ITEM_10/ITEM_13 click in share mode; while it is null, that click does
     * nothing.
     */
    var activity: FragmentActivity? = null
    /**
     * Second-level category lists, one per bound ITEM_2 row, kept at the row's position minus one. A first-level click
     * looks them up by the row's position minus one, so position 1 maps to index 0.
     */
    var recyViewS: ArrayList<RecyclerView>? = ArrayList()
    /**
     * Value of the last clicked first-level category, -1 before any click. The toggle compares
     * against it so that a second click on the same category collapses its list.
     */
    var lastPositionId=-1

    /**
     * First-level adapters, one per ITEM_2 row at position minus one. Every first-level click
     * refreshes them all, so their ITEM_8 cells re-read parentCateId and move the highlight.
     */
    var recyAdapters:ArrayList<CenterListAdapter>?= ArrayList()

    /**
     * Each item type maps to one layout. ITEM_10 and ITEM_13 share a layout and differ only in
     * what convert shows.
     */
    init {
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.item_center_top_search)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_center_banners)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_center_classify)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_center_rank)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.item_center_rank_item)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_16, R.layout.item_center_rank_item1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_5, R.layout.item_common_more)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_6, R.layout.item_common_label_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_7, R.layout.item_center_list_business)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, R.layout.item_center_classify_first)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_9, R.layout.item_center_classify_second)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_10, R.layout.item_list_schedule)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_13, R.layout.item_list_schedule)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_11, R.layout.include_divider_height_line)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_12, R.layout.item_center_rank_bottom)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_14, R.layout.item_common_label_divider_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_15, R.layout.item_center_classify_second2)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_17, R.layout.item_common_label_divider_team_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_18, R.layout.item_center_list_team)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_19, R.layout.item_schedule_more_parent)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Any item that is not a BaseMultiItemEntity throws ClassCastException here.
        val entity = item as BaseMultiItemEntity
        when (entity.itemType) {
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
               // A new holder wraps the recycled itemView on each bind, and the banners are set up
               // again only when ads has entries.
               val itemVieHolder=ConvenientBannerViewHolder(helper.itemView,mContext)
                if (ads!= null && ads!!.isNotEmpty()) {
                    itemVieHolder.setup(ads!!)
                }

            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_2 -> {
                val position= entity.position
                val categoryList=entity.categoryList
                val topDivider=helper.getView<View>(R.id.topDivider)
                // Only the row at position 1, the first category row, shows the top divider.
                if (position==1){
                    topDivider.visibility=View.VISIBLE
                }else{
                    topDivider.visibility=View.GONE
                }
                // A row with no categories returns before its nested lists are built, so it is
                // never registered in recyViewS or recyAdapters.
                if (categoryList==null||categoryList.size==0){
                   return
                }
                val gridLayoutManager=GridLayoutManager(mContext,5)
                val firRecyclerView=helper.getView<RecyclerView>(R.id.firRecycleView)
                firRecyclerView.layoutManager=gridLayoutManager
                // The nested adapter is a separate instance with its own empty fields. The click
                // listener below works on this outer adapter's recyViewS, lastPositionId and
                // recyAdapters.
                val centerListAdapter2=CenterListAdapter(mContext, ArrayList<MultiItemEntity>())
                firRecyclerView.adapter=centerListAdapter2


                centerListAdapter2.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {

                        // A cell whose label contains 更多 opens the full category screen instead of
                        // expanding a sublist.
                        if (categoryList[i].label.contains("更多")){
                            mContext.startActivity(Intent(mContext,FirstClassifyMoreActivity().javaClass))
                            return
                        }

                        println("positionview.getTag() as Int=="+view.tag as Int)
                        // The tag is the parent row's position, stored on each first-level cell
                        // when its ITEM_8 item is bound.
                        val secRecyclerView=recyViewS!![view.tag as Int-1]

                       // Show the clicked row's sub-category list (toggling it on a repeat click) and hide all others
                       recyViewS!!.forEach {
                           if (it==secRecyclerView){
                               // Example: clicking value 3 shows the list; clicking 3 again while
                               // it is visible hides it; clicking 5 next shows it again, refilled
                               // below with the children of 5.
                               if (secRecyclerView.visibility== View.VISIBLE&&categoryList[i].value==lastPositionId){
                                   secRecyclerView.visibility=View.GONE
                               }else{
                                   secRecyclerView.visibility=View.VISIBLE
                               }

                           }else{
                               it.visibility=View.GONE
                           }
                       }

                        // The value is stored and persisted before the refresh, so the rebinding
                        // ITEM_8 cells compare against the new id.
                        lastPositionId=categoryList[i].value
                        ConfigKeep.putInt("parentCateId",lastPositionId)
                        recyAdapters!!.forEach {
                            it.notifyDataSetChanged()
                        }
                        val list2= ArrayList<MultiItemEntity>()
                        // children must be non-null, or !! throws. Each child becomes a
                        // second-level ITEM_9 cell.
                        categoryList[i].children!!.forEach {
                            list2.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9,it))
                        }
                        // The trailing 全部X培训 entry for label X is added only when X has children.
                        // It carries the parent's value, so clicking it opens the whole parent
                        // category.
                        if (categoryList[i].children!!.size>0){
                            list2.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9,Category().apply {
                                label="全部"+categoryList[i].label+"培训"
                                value=categoryList[i].value
                            }))
                        }
                        (secRecyclerView.adapter as CenterListAdapter).setNewData(list2)

                    }

                })

                // Replaces the adapter at position minus one when that slot exists, or appends it
                // otherwise.
                putAt(recyAdapters!!, position - 1, centerListAdapter2)

                val firList=ArrayList<MultiItemEntity>()
                categoryList.forEach {
                    // Each first-level cell carries this row's position, so its tag leads a click
                    // back to this row's sublist.
                    firList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_8,position,it))
                }
                centerListAdapter2.setNewData(firList)

                val secRecyclerView=helper.getView<RecyclerView>(R.id.secRecycleView)
                secRecyclerView.layoutManager=GridLayoutManager(mContext,4)
                val secCenterListAdapter=CenterListAdapter(mContext, ArrayList<MultiItemEntity>())
                secRecyclerView.adapter=secCenterListAdapter
                val list= ArrayList<MultiItemEntity>()
                // Until the first click, the sublist holds the first category's children; a click
                // replaces them with the clicked category's children.
                categoryList[0].children!!.forEach {
                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9,it))
                }
                if (categoryList[0].children!!.size>0){
                    list.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_9,Category().apply {
                        label="全部"+categoryList[0].label+"培训"
                        value=categoryList[0].value
                    }))
                }


                secCenterListAdapter.setNewData(list)

                // The row is registered first, and then every sublist is hidden. Binding any
                // category row therefore collapses all expanded sublists.
                putAt(recyViewS!!, position - 1, secRecyclerView)
                recyViewS!!.forEach {
                        it.visibility=View.GONE
                    }
                 recyViewS!![0].visibility=View.GONE

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 ->{
                val recyclerView=helper.getView<RecyclerView>(R.id.rankRecycleview)
                helper.getView<TextView>(R.id.tvMore).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mContext.startActivity(Intent(mContext,TaMoreListActivity().javaClass))
                    }

                })
                val manager=LinearLayoutManager(mContext)
                manager.orientation=LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager=manager
                    // Keeps the horizontal strip out of nested scrolling with the outer list.
                    recyclerView.isNestedScrollingEnabled=false
                    val centerListAdapter2=CenterListAdapter(mContext, ArrayList<MultiItemEntity>())
                    recyclerView.adapter=centerListAdapter2

                // Without ads the strip stays empty; each ad becomes an ITEM_4 cell in the nested
                // adapter.
                if(entity.adsList!=null&&entity.adsList!!.size>0){
                    val list2= ArrayList<MultiItemEntity>()
                    for (ad in entity.adsList!!){
                        list2.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, ad))
                    }
                    centerListAdapter2.setNewData(list2)

                }

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_4, BaseMultiItemEntity.COMMON_TYPE_ITEM_12,BaseMultiItemEntity.COMMON_TYPE_ITEM_16->{
                // A null ad leaves the cell as it was, with no click listener set.
                val ad= entity.ad?:return
                val ivBanner=helper.getView<RatioImageView>(R.id.ivBanner)

                val picturelink=ad.picturelink
                if (!TextUtils.isEmpty(picturelink)){
                    // picturelink holds a JSON array of Banner, and only the first pictureUrl is
                    // shown. An empty string or an empty array loads no image.
                    val list=Gson().fromJson<List<Banner>>(picturelink, object : TypeToken<List<Banner>>() {

                    }.type)
                    if (list!=null&&list.size>0){
                        GlideUtil.loaderImage(mContext, list[0].pictureUrl, ivBanner)


                    }
                }
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.openAd(mContext,ad)
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_5->{
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Only an entity with position 1 reacts to the click; any other position
                        // does nothing.
                        if (entity.position==1) {
                            OpenHandler.startStoreListActivity(mContext, 0, "")
                        }
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_6,BaseMultiItemEntity.COMMON_TYPE_ITEM_14->{
                  val   s= entity.string

                val tvTitle=helper.getView<TextView>(R.id.tvTitle)
                // setTextSize(float) takes sp, so titles are 17sp.
                tvTitle.textSize=17f

                // An empty title keeps whatever text the recycled view already had.
                if (!TextUtils.isEmpty(s)){
                    helper.setText(R.id.tvTitle,s)
                }
                if (entity.itemType==BaseMultiItemEntity.COMMON_TYPE_ITEM_14) {
                    val tvMore = helper.getView<TextView>(R.id.tvMore)
                    // Only the exact title Ta的课程 shows tvMore; every other ITEM_14 title hides it.
                    if (s == "Ta的课程") {
                        tvMore.visibility = View.VISIBLE
                        tvMore.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                OpenHandler.startStoreListActivity(mContext, 0, "")
                            }
                        })
                    } else {
                        tvMore.visibility = View.GONE
                    }
                }
            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_7->{
                // A null store returns before any text, image or click listener is set.
                val store= entity.store?:return
                helper.setText(R.id.tvTitle,store.name)
                // Utils.getStoreDis formats the distance with the given prefix.
                helper.setText(R.id.tvDistance,Utils.getStoreDis("据您直线 ",store.distance))
                val scoreView=helper.getView<ScoreView>(R.id.scoreView)
                scoreView.getSoreText(store.score)
                val ivCourse=helper.getView<ImageView>(R.id.ivCourse)

                // The course badge shows only when mark is exactly 1.
                if (store.mark==1){
                    ivCourse.visibility=View.VISIBLE
                }else{
                    ivCourse.visibility=View.GONE
                }

                helper.getView<PriceTextView>(R.id.pricePtv).setPrice(store.storeMinPrice)

                helper.getView<TagsView>(R.id.tagsView).setTags(store.tag,11f)
                val iv_1=helper.getView<RatioImageView>(R.id.iv_1)
                val iv_2=helper.getView<RatioImageView>(R.id.iv_2)
                val iv_3=helper.getView<RatioImageView>(R.id.iv_3)
                // The images are cleared first, so a recycled card with fewer pictures does not
                // keep the previous store's images.
                iv_1.setImageDrawable(null)
                iv_2.setImageDrawable(null)
                iv_3.setImageDrawable(null)

                if (store.storePictures!=null){
                    if (store.storePictures!!.size>0){
                        // Example: with 2 pictures, iv_1 and iv_2 load and iv_3 stays cleared;
                        // with 5 pictures, only the first three load.
                        if (store.storePictures!!.size==1){
                            GlideUtil.loaderImage(mContext, store.storePictures!![0].url, iv_1)
                        }else if (store.storePictures!!.size==2){
                            GlideUtil.loaderImage(mContext, store.storePictures!![0].url, iv_1)
                            GlideUtil.loaderImage(mContext, store.storePictures!![1].url, iv_2)
                        }else{
                            GlideUtil.loaderImage(mContext, store.storePictures!![0].url, iv_1)
                            GlideUtil.loaderImage(mContext, store.storePictures!![1].url, iv_2)
                            GlideUtil.loaderImage(mContext, store.storePictures!![2].url, iv_3)
                        }
                    }

                }


                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.startStoreDetailActivity(mContext,store.id)
                    }

                })


            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_8->{
                val position= entity.position
                // The tag is set before the null check, so even a cell without a category carries
                // its row position for the ITEM_2 click.
                helper.itemView.tag=position
                val category= entity.category?:return
                // The cell is highlighted when its value equals the persisted parentCateId. The
                // default -1 matches only a category whose value is -1.
                if (category.value==ConfigKeep.getInt("parentCateId",-1)){
                    helper.itemView.setBackgroundResource(R.drawable.common_board_only_right_select)
                }else{
                    helper.itemView.setBackgroundResource(R.color.white)
                }
                val padding=Utils.dip2px(mContext,10)
                helper.itemView.setPadding(0,padding,0,padding)
                val ivClassifyImg=helper.getView<RoundedImageView>(R.id.ivClassifyImg)
                // The local more icon needs both value 0 and a label containing 更多; every other
                // cell loads category.pictures.
                if (category.value==0&&category.label.contains("更多")){
                    ivClassifyImg.setImageResource(R.drawable.iv_category_more)

                }else {
                    GlideUtil.loaderImage(mContext, category.pictures, ivClassifyImg)
                }
                helper.setText(R.id.tvClassifyTitle,category.label)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_9->{
                val category= entity.category?:return
                val textView=helper.getView<TextView>(R.id.tvClassifyTitle)
                textView.text= category.label
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // For the synthetic 全部 entry, value is the parent category's value and
                        // parentid is whatever Category() starts with.
                        OpenHandler.startStoreListActivity1(mContext,category.value,category.parentid,category.label)


                    }

                })
            }

            BaseMultiItemEntity.COMMON_TYPE_ITEM_10,BaseMultiItemEntity.COMMON_TYPE_ITEM_13->{
                val store= entity.store
                // When store is null, text and images from the previous binding stay, and the
                // click listener below still gets set but returns at once.
                if (store!=null){
                    helper.setText(R.id.tvTitle,store.name)
                    helper.setText(R.id.tvDistance,Utils.getStoreDis("据您直线 ",store.distance))
                    val scoreTvS=helper.getView<ImageView>(R.id.scoreTvS)
                    Utils.setSoreTextBg(scoreTvS,store.score)
                    val pricePtv=helper.getView<PriceTextView>(R.id.pricePtv)

                    // ITEM_10 shows the price and the course badge. ITEM_13 hides the price and
                    // leaves the badge as it was.
                    if (entity.itemType==BaseMultiItemEntity.COMMON_TYPE_ITEM_10){
                        pricePtv.visibility=View.VISIBLE
                        pricePtv.setPrice(store.storeMinPrice)
                        val ivCourse=helper.getView<ImageView>(R.id.ivCourse)
                        if (store.mark==1){
                            ivCourse.visibility=View.VISIBLE
                        }else{
                            ivCourse.visibility=View.GONE
                        }

                    }else{
                        pricePtv.visibility=View.GONE
                    }

                    helper.getView<TagsView>(R.id.tagsView).setTags(store.tag)

                    val ivBanner=helper.getView<RatioImageView>(R.id.ivBanner)

                    var url=""

                    // The first picture's URL is used, or an empty string when there are none.
                    store.storePictures?.apply {
                        if (this.size>0)url=this[0].url
                    }
                    GlideUtil.loaderImage(mContext, url, ivBanner)
                }
                helper.itemView.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (store == null) return
                        // In share mode the click returns the store to the calling screen instead
                        // of opening its details.
                        if (ConfigKeep.getBoolean("isShare",false)){
                           var  url=""

                            store!!.storePictures?.apply {
                                if (this.size>0)url=this[0].url
                            }
                            // A comma-joined record, for example store,<url>,<name>,42 for id 42,
                            // returned under the extra shareCollectUrl with RESULT_OK.
                            val share="store,$url,${store.name},${store.id}"
                            // When activity is null, a share-mode click has no effect.
                            if (activity!=null){
                                val  intent= Intent()
                                    intent.putExtra("shareCollectUrl",share)
                                    activity!!.setResult(Activity.RESULT_OK,intent)
                                activity!!.finish()
                            }
                        }else {
                            OpenHandler.startStoreDetailActivity(mContext, store!!.id)
                        }
                    }

                })
            }

         BaseMultiItemEntity.COMMON_TYPE_ITEM_15->{
                val category= entity.category?:return
             // This type reads name and id, while ITEM_9 reads label and value.
             helper.setText(R.id.tvClassifyTitle,category.name)
             val ivClassifyImg=helper.getView<ImageView>(R.id.ivClassifyImg)
             // Any name containing 全部 gets the local icon instead of a loaded picture.
             if (category.name.contains("全部")){
                 ivClassifyImg.setImageResource(R.drawable.iv_category_more)

             }else {
                 GlideUtil.loaderImage(mContext, category.pictures, ivClassifyImg)
             }
             helper.itemView.setOnClickListener(object :View.OnClickListener{
             override fun onClick(v: View?) {
                 OpenHandler.startStoreListActivity1(mContext,category.id,category.parentid,category.name)
             }

         })

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_17->{
                helper.getView<TextView>(R.id.tvMore).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        mContext.startActivity(Intent(mContext,TaTeamMoreActivity().javaClass))
                    }

                })
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_18->{
                // A null pin returns before anything is bound or any click listener is set.
                val pin= entity.pin?:return
                var url=""
                val  ivBanner=helper.getView<RatioImageView>(R.id.ivBanner)

                // Without a product, the title, price and tags are left as they were, and the
                // image loads with an empty URL.
                if (pin.product!=null) {
                    val product=pin.product!!
                    helper.setText(R.id.tvTitle,product.name)
                    helper.setText(R.id.tvTaprice, Utils.getTwoPrice(pin.price))
                    helper.setText(R.id.tvTanum, "已选 ${product.salesVolume} 次")
                    if (!TextUtils.isEmpty(product.pictures)){
                        // pictures is a comma-separated string, and only its first entry is shown.
                        url=product.pictures.split(",")[0]
                    }
                    helper.getView<TagsView>(R.id.tagsView).setTags(product.tag,11f)
                }
                GlideUtil.loaderImage(mContext, url, ivBanner)
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        OpenHandler.openPinDetailActivity(mContext, pin.id)
                    }

                })

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_19->{
                val tv =  entity.string
                // This row sets only its title and has no click handling.
                helper.setText(R.id.tvMoreTitle, tv)
            }
        }

    }

    /**
     * Writes value at index when that slot exists and appends it otherwise. Example: with size 2,
     * index 1 is replaced, while index 5 or -1 appends at index 2.
     */
    private fun <T> putAt(list: ArrayList<T>, index: Int, value: T) {
        if (index >= 0 && index < list.size) list[index] = value else list.add(value)
    }
}
