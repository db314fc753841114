/*
 * Shows the customer's balance and account log, reloading both from the server each time the
 * screen resumes. The balance passed in by the caller is shown first; the response then replaces
 * it and is flattened into one list of a header row, group rows and entry rows for UserAdapter.
 * totalMoney is the shared state: it is copied onto each entry and passed on to the month-detail
 * and withdraw screens. Tapping the month view in the list opens a year-month picker, and picking
 * a month opens that month's detail.
 */
package com.caldalix.pickhim.ui.user

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.base.BaseActivity
import com.caldalix.pickhim.data.ArticleType
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.http.BalanceLogResponse
import com.caldalix.pickhim.multiitem.BaseMultiItemEntity
import com.caldalix.pickhim.ui.handler.OpenHandler
import com.caldalix.pickhim.utils.StatusBarUtils
import com.caldalix.pickhim.utils.Utils
import kotlinx.android.synthetic.main.activity_user_balance.*

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Response

class UserBalanceActivity : BaseActivity(), View.OnClickListener {

    lateinit var listAdapter: UserAdapter
    lateinit var pvTime: TimePickerView
    /**
     * Seeded from the intent, overwritten by each successful response, and read by the picker, the
     * withdraw button and every log entry.
     */
    var totalMoney: Double = 0.toDouble()

    override fun init() {
        StatusBarUtils.with(this).init()
        ivBack.setOnClickListener(this)
        tvInvest.setOnClickListener(this)
        tvQuestion.setOnClickListener(this)
        tvWithDraw.setOnClickListener(this)

        // Defaults to 0.0 when the extra is missing; this value shows until the request returns.
        totalMoney = intent.getDoubleExtra("totalMoney", 0.0)
        tvBalance.setText(Utils.getTwoPrice(totalMoney))
        listAdapter = UserAdapter(getContext(), mutableListOf())
        // The adapter passes clicks on its month view to this listener, which shows pvTime. That
        // works because initTimePicker runs at the end of init, before any click can arrive.
        listAdapter.monThClickLisener = BalaanceMonThClickLisener()
        deRecyclerView.layoutManager = LinearLayoutManager(getContext())
        deRecyclerView.adapter = listAdapter
        initTimePicker()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume rather than once in init, so the balance and list reload each
        // time the screen comes back to the foreground.
        balanceAccountlogListForCustomer()
    }

    //账户流水
    fun balanceAccountlogListForCustomer() {
        RetrofitService.getInstance().getAccountlogListForCustomer()
                .enqueue(object : retrofit2.Callback<BalanceLogResponse> {
                    override fun onFailure(call: Call<BalanceLogResponse>?, t: Throwable?) {
                        // On failure only the loading overlay is hidden; the balance and list keep
                        // their previous contents.
                        loading_layout.visibility = View.GONE
                    }

                    override fun onResponse(call: Call<BalanceLogResponse>?, response: Response<BalanceLogResponse>?) {
                        loading_layout.visibility = View.GONE
                        // Shadows the parameter with the parsed body. If the body or its data is
                        // null, the list ends up holding only the header row.
                        val response = response?.body()
                        val mutableList = mutableListOf<MultiItemEntity>()
                        // The header row is always added first, so setNewData always gets at least
                        // one item.
                        mutableList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_8, "账户明细"))
                        if (response?.data != null) {
                            if (response.data!!.customer != null) {
                                // Set before the loop below, because each entry copies totalMoney
                                // into logTotal.
                                totalMoney = response.data!!.customer!!.basicMoney
                                tvBalance.setText(Utils.getTwoPrice(response.data!!.customer!!.basicMoney))
                            }
                            if (response.data!!.accountlogList != null && response.data!!.accountlogList!!.size > 0) {
                                for (data in response.data!!.accountlogList!!) {
                                    // Each group row (type 12) is followed by its own entries
                                    // (type 2). For example, groups with 3 and 0 entries give 1
                                    // header + 1 + 3 + 1 = 6 rows.
                                    mutableList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_12, data))
                                    if (data.data != null && data.data!!.size > 0) {
                                        data.data!!.forEach {
                                            it.logTotal = totalMoney
                                            mutableList.add(BaseMultiItemEntity(BaseMultiItemEntity.COMMON_TYPE_ITEM_2, it))
                                        }
                                    }
                                }
                            }
                        }
                        // Replaces the whole list instead of appending, so repeated resumes do not
                        // duplicate rows.
                        listAdapter.setNewData(mutableList)
                    }
                })
    }


    /**
     * setType enables only the first two columns (year and month), matching the "yyyy-MM" format
     * in getTime.
     */
    private fun initTimePicker() {
//时间选择器
        pvTime = TimePickerBuilder(this,  //选中事件回调
                OnTimeSelectListener { date, v ->
                    if (!TextUtils.isEmpty(getTime(date))) {
                        // getTime returns empty only for a null date, so any real selection closes
                        // the picker and opens the month screen.
                        pvTime.dismiss()
                        startActivity(Intent(getContext(), BalanceMonthDetailActivity::class.java)
                                .putExtra("data", getTime(date))
                                .putExtra("totalMoney", totalMoney)
                        )
                    }
                }).setTimeSelectChangeListener {
        }
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .build()
    }

    private fun getTime(date: Date?): String {
        if (date == null) {
            return ""
        }
        // Formats with the device's default locale and time zone; the month is zero-padded to two
        // digits.
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }


    override fun onClick(v: View) {
        // Compares the clicked view with the synthetic view references by equality, not by id.
        when (v) {
            ivBack -> finish()
            // getContext()!! throws if the context is null.
            tvQuestion -> OpenHandler.openArticleText(getContext()!!, ArticleType.article_Balance, 0, 0)
            tvInvest -> {
                OpenHandler.startInvestActivity(getContext())
            }
            tvWithDraw -> {
                startActivity(Intent(getContext(), UseWithDrawActivity::class.java).putExtra("totalMoney", totalMoney))
            }

        }
    }


    override fun getViewLayoutId(): Int {
        return R.layout.activity_user_balance
    }

    inner class BalaanceMonThClickLisener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Only clicks on tvTime react; all other ids are ignored.
                R.id.tvTime -> pvTime.show()
            }
        }
    }


}
