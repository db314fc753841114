/*
 * Runs the daily sign-in screen: init sets up a seven-column grid and calls getSignInfo to load
 * the sign state. getSignInfo shows the consecutive-day count, sets the sign button image from
 * whether today is signed, and fills seven cells, with the first N marked. Tapping the sign button
 * calls saveSign, which posts the sign request and reloads the info only when the server reports
 * success. The adapter is created empty in init and then replaced by each fetch.
 */
package com.caldalix.pickhim.ui.user

import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.SignResponse1
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_sign.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserSignActivity : BaseActivity() {

    lateinit var signAdater: UserAdapter
    override fun init() {
        StatusBarUtils.with(this).init()
        ivBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        ivSign!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveSign()
            }

        })
        // Seven columns match the seven items each fetch builds, so they form a single row.
        signView!!.layoutManager = GridLayoutManager(getContext(), 7)
        signAdater = UserAdapter(getContext(), ArrayList())
        signView!!.adapter = signAdater
        getSignInfo()
    }

    /**
     * Disables the button until either callback runs, which blocks repeat taps while a request is
     * in flight. The server's errorMsg is toasted for any non-null body; a null body shows
     * nothing.
     */
    fun saveSign() {
        ivSign.isClickable=false
        RetrofitService.getInstance().signSave().enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                ivSign.isClickable=true
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                ivSign.isClickable=true
                response?.body()?.let {
                    showToast(it.errorMsg)
                    if (it.success) {
                        getSignInfo()
                    }
                }
            }

        })

    }

    /**
     * The loading layout is hidden on both failure and response; a null body or null data leaves
     * the other views as they were.
     */
    fun getSignInfo() {
        RetrofitService.getInstance().getSignInfo().enqueue(object : Callback<SignResponse1> {
            override fun onFailure(call: Call<SignResponse1>?, t: Throwable?) {
                loading_layout!!.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<SignResponse1>?,
                response: Response<SignResponse1>?
            ) {
                response?.body().let {
                    loading_layout!!.visibility = View.GONE
                    if (it != null) {
                        if (it.data != null) {
                            tvDays.text = it.data!!.consecutiveDays.toString()
                            // today true means already signed today and selects the signed image;
                            // otherwise the click-to-sign image is shown.
                            if (it.data!!.today) {
                                ivSign.setImageResource(R.drawable.iv_sign_dwqd)
                            } else {
                                ivSign.setImageResource(R.drawable.iv_click_sign)
                            }
                            var itemList: MutableList<MultiItemEntity> = ArrayList()
                            // Example: consecutiveDays 3 gives cells 1–3 true and 4–7 false; 0
                            // makes all seven false; 10 makes all seven true.
                            for (i in 1..7) {
                                if (i <= it.data!!.consecutiveDays) {
                                    itemList.add(
                                        BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_11,
                                            true
                                        )
                                    )
                                } else {
                                    itemList.add(
                                        BaseMultiItemEntity(
                                            BaseMultiItemEntity.COMMON_TYPE_ITEM_11,
                                            false
                                        )
                                    )
                                }
                                // Once the loop ends, the adapter holds all seven items.
                                signAdater.setNewData(itemList)
                            }
                        }
                    }
                }
            }

        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_sign
    }
}
