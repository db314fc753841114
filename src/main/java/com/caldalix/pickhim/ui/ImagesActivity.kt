/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive as one comma-separated string
 * in the pictures extra, starting at the page given by the position extra. The adapter inflates
 * one view per URL up front and loads the image into it each time the pager asks for that page,
 * while the page listener keeps the n/total counter in step. Tapping any photo closes the screen.
 */
package com.caldalix.pickhim.ui

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.utils.GlideUtil

import kotlinx.android.synthetic.main.activity_images.*

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class ImagesActivity : BaseActivity() {

    override fun getViewLayoutId() = R.layout.activity_images

    var imgs: List<String>? = null
    var position: Int = 0
    var pictures: String = ""

    override fun init() {
        position = intent.getIntExtra("position", 0)
        // For example "a.jpg,b.jpg,c.jpg" becomes three URLs; an empty string leaves imgs null.
        pictures = intent.getStringExtra("pictures")
        if (!TextUtils.isEmpty(pictures)) {
            imgs = pictures.split(",")
        }

        val imagesAdapter = ImagesViewPagerAdapter(this@ImagesActivity, object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                finish()
            }
        })
        imagesAdapter.setList(imgs)
        viewPager.adapter = imagesAdapter

        viewPager.addOnPageChangeListener(SimplePageChangeListener())

        // The adapter is already attached here; with no images it reports zero pages and the
        // screen closes at once.
        if (imgs == null || imgs!!.size == 0) {
            finish()
            return
        }
        // The starting page is applied only when it is a valid index.
        if (imgs!!.size > position) {
            viewPager.currentItem = position
        }
        tvPicNum.text = "${position + 1}/${imgs!!.size}"
    }

    inner class SimplePageChangeListener : ViewPager.OnPageChangeListener {

        /**
         * position is the zero-based page index, so the third of five pages shows 3/5.
         */
        override fun onPageSelected(position: Int) {
            if (imgs == null || imgs!!.size == 0) {
                return
            }
            tvPicNum.text = "${position + 1}/${imgs!!.size}"
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    inner class ImagesViewPagerAdapter(private val context: Context,
                                       private val listener: PhotoViewAttacher.OnPhotoTapListener) : PagerAdapter() {
        private var list: List<String>? = null
        private var views: ArrayList<RelativeLayout>? = null

        override fun getCount(): Int {

            return if (list == null) 0 else list!!.size
        }

        /**
         * Each URL gets one view, tagged with that URL, so instantiateItem can reuse it; a null
         * list leaves views as they were.
         */
        fun setList(list: List<String>?) {
            this.list = list
            if (list == null) {
                return
            }
            views = ArrayList()
            for (imgUrl in list) {
                val v = LayoutInflater.from(context).inflate(R.layout.gallery_detail_list_item, null)
                val r = v as RelativeLayout
                r.tag = imgUrl
                views!!.add(r)
            }
        }

        /**
         * The image load runs on every call, including for a view the pager dropped earlier and
         * asks for again.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val relativeLayout = views!![position]
            val mImageView = relativeLayout.findViewById<View>(R.id.gallery_detail_list_item_imageview) as PhotoView
            mImageView.setOnPhotoTapListener(listener)
            val imgUrl = relativeLayout.tag as String
            GlideUtil.loaderImage(context,imgUrl,mImageView)
            container.addView(relativeLayout)
            return relativeLayout
        }

        /**
         * The view is only detached; it stays in views for later reuse.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (views == null) {
                return
            }
            if (position < views!!.size) {
                container.removeView(views!![position])
            }
        }

        fun getItem(position: Int): String? {
            return if (list == null || position > list!!.size - 1) null else list!![position]
        }

        /**
         * instantiateItem returns the view itself, so identity decides the match.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }
    }
}
