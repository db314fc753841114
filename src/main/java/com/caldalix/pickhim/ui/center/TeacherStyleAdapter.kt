/*
 * Draws the rows that TeacherStyleActivity builds. init maps five item types to layouts, and
 * convert fills each row by its type with label text, store name, tags, score and first picture,
 * or teacher details with a like count and photo. Tapping a teacher's like count calls LikeHandler
 * to cancel or save a like, depending on islike. On success, the callback flips islike, moves
 * likenum by one and redraws through initTeacherState. The like state lives on the teacher object
 * itself, so a row that is bound again shows the updated count. Tapping a teacher row opens that
 * teacher's detail screen.
 */
package com.caldalix.pickhim.ui.center

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.makeramen.roundedimageview.RoundedImageView
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.BaseCallback
import com.caldalix.pickhim.data.LikeType
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.LikeHandler
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.RatioImageView
import com.caldalix.pickhim.utils.TagsView
import com.caldalix.pickhim.utils.Utils

/**
 * The context argument is not stored by this class; the body uses mContext as inherited from the
 * base adapter.
 */
class TeacherStyleAdapter(mContext:Context?, datas: List<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Every type constant the activity adds needs a layout here. ITEM_0 and ITEM_4 are plain
     * divider layouts.
     */
    init {
        //设置布局种类
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_0, R.layout.include_divider_height6_line)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_1, R.layout.item_common_label_title)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, R.layout.item_list_schedule1)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_3, R.layout.item_teacher_style_list)
        addItemType(BaseMultiItemEntity.COMMON_TYPE_ITEM_4, R.layout.include_divider_line)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Assumes every item is a BaseMultiItemEntity; any other MultiItemEntity would make this
        // cast throw ClassCastException.
        val multipleItem = item as BaseMultiItemEntity

        when (multipleItem.itemType) {
            // A divider row has nothing to bind.
            BaseMultiItemEntity.COMMON_TYPE_ITEM_0 -> {

            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_1 -> {
                // The label text comes from the entity's string, for example "所属商户" or the
                // teacher-count label.
                helper.setText(R.id.tv_label, multipleItem.string)
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_2 -> {
                // 门店
                val store = multipleItem.store
                if (store != null) {
                    helper.setText(R.id.tvScheduleName, store.name)
                    helper.getView<TagsView>(R.id.tagsView).setTags(store.tag)
                    val ivScore = helper.getView<ImageView>(R.id.ivScore)
                    // Utils chooses the score image from store.score.
                    Utils.setSoreTextBg(ivScore, store.score)

                    // Only the first store picture is loaded. With a null or empty list, ivLogo is
                    // left as it is.
                    if (store.storePictures != null && store.storePictures!!.size > 0) {
                        val ivLogo = helper.getView<RatioImageView>(R.id.ivLogo)
                        Glide.with(mContext).load(store.storePictures!!.get(0).url).into(ivLogo)
                    }
                }
            }
            BaseMultiItemEntity.COMMON_TYPE_ITEM_3 -> {
                // 老师
                val teacher = multipleItem.teacher
                if (teacher != null) {
                    helper.setText(R.id.tvTeacName, teacher.name)
                    helper.setText(R.id.tvTeacType, teacher.tag)
                    helper.setText(R.id.tvAge, Utils.getTeacherAge(teacher.teachingage))
                    helper.setText(R.id.tvSchool, teacher.summary)

                    val tvZanNum = helper.getView<TextView>(R.id.tvZanNum)
                    // The count and icon start from the teacher's own islike and likenum fields.
                    initTeacherState(teacher.islike, tvZanNum, teacher.likenum)
                    // The listener is set again on each bind and captures this teacher and this
                    // TextView, so a tap always updates the row it was bound for.
                    tvZanNum.setOnClickListener {
                        // A liked teacher gets a cancel request and an unliked one gets a save
                        // request. The current likenum is passed along in both cases.
                        if (teacher.islike!!) {
                            LikeHandler().evaluationCancelLike(teacher.id!!, LikeType.like_teacher, teacher.likenum!!,
                                    object : BaseCallback {
                                        override fun onSuccess(data: Boolean) {
                                            if (data) {
                                                teacher.islike = false
                                                // Runs only when the handler reports true. For
                                                // example, likenum 8 becomes 7 and the cancel icon
                                                // is shown; a false result leaves everything
                                                // unchanged.
                                                teacher.likenum = (teacher.likenum?.minus(1))!!
                                                initTeacherState(teacher.islike, tvZanNum, teacher.likenum)
                                            }
                                        }
                                    })
                        } else {
                            LikeHandler().evaluationLikeSave(teacher.id!!, LikeType.like_teacher, teacher.likenum!!,
                                    object : BaseCallback {
                                        override fun onSuccess(data: Boolean) {
                                            if (data) {
                                                teacher.islike = true
                                                // For example, likenum 7 becomes 8 and the row
                                                // switches to the add icon.
                                                teacher.likenum = (teacher.likenum?.inc())!!
                                                initTeacherState(teacher.islike, tvZanNum, teacher.likenum)
                                            }
                                        }
                                    })
                        }
                    }

                    val photo = helper.getView<RoundedImageView>(R.id.ivTeacherPhoto)
                    // Glide loads the teacher's picture into the rounded photo view.
                    Glide.with(mContext).load(teacher.picture).into(photo)
                }

                helper.itemView.setOnClickListener {
                    // This listener is set on every teacher row and opens the detail screen using
                    // the bound teacher's id.
                    OpenHandler.startTeacherDetailActivity(mContext, teacher!!.id!!)
                }
            }
        }
    }

    /**
     * Writes likeNum as the text and puts the left compound drawable at its intrinsic size:
     * iv_com_likes_add when liked, iv_com_likes_cancel when not.
     */
    fun initTeacherState(isLike:Boolean, tvZanNum:TextView, likeNum:Int) {
        tvZanNum.text = likeNum.toString()

        val guanzhuIv = mContext!!.resources.getDrawable(R.drawable.iv_guanzhu)

        if (isLike) {
            tvZanNum.setCompoundDrawablesWithIntrinsicBounds(mContext!!.resources.getDrawable(R.drawable.iv_com_likes_add), null, null, null)
        } else {
            tvZanNum.setCompoundDrawablesWithIntrinsicBounds(mContext!!.resources.getDrawable(R.drawable.iv_com_likes_cancel), null, null, null)
        }
    }
}
