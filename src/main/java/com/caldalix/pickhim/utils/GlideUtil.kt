package com.caldalix.pickhim.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Image loading through Glide. A null context falls back to the view's own.
 */
object GlideUtil {

    fun loaderImage(context: Context?, url: String?, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }

    /**
     * Head portraits: no cross-fade, so rounded image views keep their shape while loading.
     */
    fun loaderPhotoImage(context: Context?, url: String?, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(url).dontAnimate().into(imageView)
    }
}
