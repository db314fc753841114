/*
 * Carries one notification as an integer type code plus at most a few payload fields. Each
 * secondary constructor sets the type and one related group of fields. Every other field keeps its
 * default, so a receiver should read only the fields that match the constructor used for that
 * type. The companion object holds the named type codes.
 */
package com.caldalix.pickhim.data

import com.caldalix.pickhim.ui.michat.ChatMsg

class MessageEvent {
    var title: String = ""
    /**
     * evalRecord and customerWork start as fresh objects, so reading them never throws, unlike the
     * lateinit fields below.
     */
    var evalRecord: EvalRecord = EvalRecord()
    var customerWork: CustomerWork = CustomerWork()
    var type: Int = 0
    var position: Int = 0
    var num: Int = 0//消息数量条数
    /**
     * Only the StoreAlbum constructor sets this; reading it on an event built any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var storeAlbum: StoreAlbum
    /**
     * Only the ChatMsg constructor sets this, so the same exception applies to events built
     * without it.
     */
    lateinit var chatMsg: ChatMsg
    var isEdit: Boolean = false

    companion object {
        val MSG_LOGIN_SUCCESS = 1

        var MSG_EXIT = 2//退出
        var MSG_SCHEDULE_MORE = 3//日程更多
        var MSG_FANS_NUM_REFRESH = 4//粉丝数量更新
        var MSG_CANCLE_FOLLOW = 5//取消关注 从红颜知己
        var MSG_ORDER_REFRESH = 6//订单刷新
        var MSG_INTEGRAL_ORDER_REFRESH = 7//积分商城兑换 刷新订单
        var MSG_ADD_CHAT_List_SUC = 8//添加聊天列表成功
        var MSG_TRENDS_PUBLISH_SUC = 9//动态发布成功
        var MSG_LOCATION_SUC = 10//获取到位置信息
        var MSG_CHAT_REFRESH = 11//刷新聊天
        var MGS_CHANGE_CITY = 12//切换城市
        var MGS_ORDER_COMMENT = 13//评论成功
        var MSG_SAO = 14//扫一扫

        var MSG_ARTICAL_CLOSE = 15//小说文章被关闭
        var MSG_OPEN_FIRST = 16//打开首页
        var MSG_FIRSTCATE_CLICK = 17//打开首页分类
        var MSG_FIND_TOP_REFRESH = 18//发现置顶
        var MSG_NEAR_TOP_REFRESH = 19//附近置顶
        var MSG_STORE_SELECT = 20//店铺选中
        var MSG_DELETE_CHIKDREN = 21//删除成员
        var MSG_REFRESH_ADDRESS = 22//刷新地址
        var MSG_ATTENTION_SEARCH_FRESH = 23
        var MSG_USER_EV_CUS_EDIT = 24//列表编辑
        var MSG_CHAT_TOP = 25//聊天界面置顶
        var MSG_REFRESH_CHAT_MSG_NUM = 26//刷新聊天消息数量
        /**
         * This code is numbered 44 though it sits between 26 and 27; codes are compared by value,
         * not by their order here.
         */
        var MSG_REFRESH_SYSTEM_MSG_NUM = 44//刷新系统消息数量
        var MSG_TOP_ZAN = 27//主页点赞下
        var MSG_Trend_TOP_ZAN = 28
        var MSG_GUAN_ZHU_STATE = 29//发动态关注状态
        var MSG_CLEAR_CHAT_HIS = 30//清除聊天历史记录
        var MSG_BUSINESS_ORDER_REFRESH = 31//商家订单刷新
        var MSG_EDIT_STORE_PIC = 32//编辑相册更新
        var MSG_EDIT_STORE_CARDSTATE = 33//编辑卡片状态
        var MSG_ADD_BUS_COURSE_SECTION = 34 //初始化课程章节
        var MSG_ADD_BUS_COURSE_PRODUCT = 35
        var MSG_ADD_BUS_TEACHER = 36
        var MSG_ADD_BUS_CARD = 37
        var MSG_CHANGE_BUS_CARD_STETE = 38
        var MSG_CHANGE_BUS_INFO= 39 //修改商家信息
        var MSG_CARD_PIC_SUC = 40 //申请卡片成功

        var MSG_Ac_SIGN_SUC = 41 //活动报名成功
        var MSG_PIN_PAY_SUC = 42 //拼团支付成功
        var MSG_ATTENTION_ORDER_FRESH = 43 //刷新关注订单
    }

    constructor(mType: Int) {
        this.type = mType
    }

    /**
     * The overload is picked by the second argument's static type: Int, Boolean, String or a
     * payload class. For example, MessageEvent(MSG_CHAT_TOP, 3) sets only type and position 3.
     */
    constructor(type: Int, position: Int) {
        this.type = type
        this.position = position
    }

    /**
     * This also sets num, the message count, and leaves every payload object at its default.
     */
    constructor(type: Int, position: Int,num:Int) {
        this.type = type
        this.position = position
        this.num = num
    }

    constructor(mType: Int, customerWork: CustomerWork) {
        this.type = mType
        this.customerWork = customerWork
    }

    constructor(mType: Int, evalRecord: EvalRecord) {
        this.type = mType
        this.evalRecord = evalRecord
    }

    constructor(mType: Int, storeAlbum: StoreAlbum) {
        this.type = mType
        this.storeAlbum = storeAlbum
    }

    constructor(mType: Int, mChatMsg: ChatMsg) {
        this.type = mType
        this.chatMsg = mChatMsg
    }

    constructor(type: Int, title: String) {
        this.type = type
        this.title = title
    }

    constructor(type: Int, isEdit: Boolean) {
        this.type = type
        this.isEdit = isEdit
    }

}
