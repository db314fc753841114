/*
 * A Matisse picker filter: constraintTypes limits it to GIF items, and filter reads only the
 * picture's bounds and byte size to compare them with the limits given at construction.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.BitmapFactory

import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * Refuses a GIF smaller than minWidth x minHeight px or larger than maxSize bytes; other pictures
 * pass.
 */
class GifSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.GIF)

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!needFiltering(context, item)) return null
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without decoding
        // any pixels.
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(item.contentUri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (options.outWidth < minWidth || options.outHeight < minHeight || item.size > maxSize) {
            // Dividing maxSize by Filter.K twice shows it in megabytes, cut down to a whole number
            // by integer division.
            return IncapableCause("GIF图片至少${minWidth}x${minHeight}像素，且不超过${maxSize / Filter.K / Filter.K}M")
        }
        return null
    }
}
