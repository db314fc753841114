/*
 * Wraps one row of data for a multi-type list adapter (BaseRecyclerViewAdapterHelper's
 * MultiItemEntity), pairing an integer item type with the payload that row shows. Each secondary
 * constructor stores the type plus one or two payload values, and Kotlin picks the overload by the
 * static types of the arguments. Most payload fields are lateinit, so code that reads a row must
 * use the item type to decide which field the constructor filled; reading any other lateinit field
 * throws UninitializedPropertyAccessException. The position and columnSize integers are set by
 * some overloads and stay 0 in others.
 */
package com.caldalix.pickhim.multiitem

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caldalix.pickhim.data.Activity
import com.caldalix.pickhim.data.Ad
import com.caldalix.pickhim.data.Article
import com.caldalix.pickhim.data.BalanceInnerData
import com.caldalix.pickhim.data.BalanceLog
import com.caldalix.pickhim.data.Category
import com.caldalix.pickhim.data.ChatList
import com.caldalix.pickhim.data.Children
import com.caldalix.pickhim.data.City
import com.caldalix.pickhim.data.Coupon
import com.caldalix.pickhim.data.Customer
import com.caldalix.pickhim.data.CustomerWork
import com.caldalix.pickhim.data.EvalRecord
import com.caldalix.pickhim.data.Integral
import com.caldalix.pickhim.data.IntegralInnerData
import com.caldalix.pickhim.data.IntegralTask
import com.caldalix.pickhim.data.JoinMember
import com.caldalix.pickhim.data.Notice
import com.caldalix.pickhim.data.Order
import com.caldalix.pickhim.data.PaymentBean
import com.caldalix.pickhim.data.PickHis
import com.caldalix.pickhim.data.Pin
import com.caldalix.pickhim.data.PinOrder
import com.caldalix.pickhim.data.Product
import com.caldalix.pickhim.data.Receivingaddress
import com.caldalix.pickhim.data.ReportContent
import com.caldalix.pickhim.data.ShippingAddress
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.data.StoreAlbum
import com.caldalix.pickhim.data.Teacher
import com.caldalix.pickhim.ui.michat.ChatMsg

class BaseMultiItemEntity : MultiItemEntity {
    /**
     * Unlike the lateinit payloads, string, storeList and orderList start with values, so reading
     * them never throws even when no constructor set them.
     */
    var string = ""
    var storeList = ArrayList<Store>()
    var orderList = ArrayList<Order>()

    /**
     * Private with no setter; only the constructors assign it, so a row's type is fixed once it is
     * built.
     */
    private var itemType = 0
    /**
     * Both default to 0 and keep that value for every overload that does not mention them.
     */
    var position = 0
    var columnSize = 0

    constructor(mItemType: Int) {
        itemType = mItemType
    }

    /**
     * The single Int doubles as columnSize, so (3, 2) yields position 2 and columnSize 2.
     */
    constructor(mItemType: Int, position: Int) {
        itemType = mItemType
        this.position = position
        columnSize = position
    }

    constructor(mItemType: Int, position: Int, columnSize: Int) {
        itemType = mItemType
        this.position = position
        this.columnSize = columnSize
    }

    /**
     * As with the two-Int overload, position is copied into columnSize as well.
     */
    constructor(mItemType: Int, position: Int, category: Category) {
        itemType = mItemType
        this.position = position
        columnSize = position
        this.category = category
    }

    /**
     * Here the Int goes only to columnSize and position stays 0, e.g. (4, 3, work) gives position
     * 0, columnSize 3; compare the Category and EvalRecord overloads, where the same slot sets
     * both.
     */
    constructor(mItemType: Int, columnSize: Int, customerWork: CustomerWork) {
        itemType = mItemType
        this.columnSize = columnSize
        this.customerWork = customerWork
    }

    constructor(mItemType: Int, position: Int, evalRecord: EvalRecord) {
        itemType = mItemType
        this.position = position
        columnSize = position
        this.evalRecord = evalRecord
    }

    /**
     * Unlike the single-Category overload, columnSize is not copied from position and stays 0.
     */
    constructor(mItemType: Int, position: Int, cat: ArrayList<Category>) {
        itemType = mItemType
        this.position = position
        categoryList = cat
    }

    constructor(mItemType: Int, activity: Activity) {
        itemType = mItemType
        this.activity = activity
    }

    constructor(mItemType: Int, ad: Ad) {
        itemType = mItemType
        this.ad = ad
    }

    constructor(mItemType: Int, article: Article) {
        itemType = mItemType
        this.article = article
    }

    constructor(mItemType: Int, balanceInnerData: BalanceInnerData) {
        itemType = mItemType
        this.balanceInnerData = balanceInnerData
    }

    constructor(mItemType: Int, balanceLog: BalanceLog) {
        itemType = mItemType
        this.balanceLog = balanceLog
    }

    constructor(mItemType: Int, category: Category) {
        itemType = mItemType
        this.category = category
    }

    constructor(mItemType: Int, chatList: ChatList) {
        itemType = mItemType
        this.chatList = chatList
    }

    constructor(mItemType: Int, children: Children) {
        itemType = mItemType
        this.children = children
    }

    constructor(mItemType: Int, city: City) {
        itemType = mItemType
        this.city = city
    }

    constructor(mItemType: Int, coupon: Coupon) {
        itemType = mItemType
        this.coupon = coupon
    }

    constructor(mItemType: Int, customer: Customer) {
        itemType = mItemType
        this.customer = customer
    }

    /**
     * Customer comes before position here, the reverse of the Category and EvalRecord overloads;
     * columnSize is left at 0.
     */
    constructor(mItemType: Int, customer: Customer, position: Int) {
        itemType = mItemType
        this.customer = customer
        this.position = position
    }

    constructor(mItemType: Int, customerWork: CustomerWork) {
        itemType = mItemType
        this.customerWork = customerWork
    }

    /**
     * Holds the nested EvalRecord.ZanPhoto type, which is separate from the evalRecord field.
     */
    constructor(mItemType: Int, zanPhoto: EvalRecord.ZanPhoto) {
        itemType = mItemType
        this.zanPhoto = zanPhoto
    }

    constructor(mItemType: Int, evalRecord: EvalRecord) {
        itemType = mItemType
        this.evalRecord = evalRecord
    }

    constructor(mItemType: Int, integral: Integral) {
        itemType = mItemType
        this.integral = integral
    }

    constructor(mItemType: Int, integralInnerData: IntegralInnerData) {
        itemType = mItemType
        this.integralInnerData = integralInnerData
    }

    constructor(mItemType: Int, task: IntegralTask) {
        itemType = mItemType
        this.task = task
    }

    constructor(mItemType: Int, joinMember: JoinMember) {
        itemType = mItemType
        this.joinMember = joinMember
    }

    constructor(mItemType: Int, mNotice: Notice) {
        itemType = mItemType
        notice = mNotice
    }

    constructor(mItemType: Int, order: Order) {
        itemType = mItemType
        this.order = order
    }

    constructor(mItemType: Int, payStyle: PaymentBean) {
        itemType = mItemType
        this.payStyle = payStyle
    }

    constructor(mItemType: Int, pickHis: PickHis) {
        itemType = mItemType
        this.pickHis = pickHis
    }

    constructor(mItemType: Int, pin: Pin) {
        itemType = mItemType
        this.pin = pin
    }

    constructor(mItemType: Int, pinOrder: PinOrder) {
        itemType = mItemType
        this.pinOrder = pinOrder
    }

    constructor(mItemType: Int, product: Product) {
        itemType = mItemType
        this.product = product
    }

    /**
     * One of the few overloads that fills two payloads; both product and store can be read for
     * this row.
     */
    constructor(mItemType: Int, product: Product, store: Store) {
        itemType = mItemType
        this.product = product
        this.store = store
    }

    constructor(mItemType: Int, address: Receivingaddress) {
        itemType = mItemType
        this.address = address
    }

    constructor(mItemType: Int, reportContent: ReportContent) {
        itemType = mItemType
        this.reportContent = reportContent
    }

    constructor(mItemType: Int, mapRel: ShippingAddress) {
        itemType = mItemType
        this.mapRel = mapRel
    }

    constructor(mItemType: Int, store: Store) {
        itemType = mItemType
        this.store = store
    }

    constructor(mItemType: Int, storeAlbum: StoreAlbum) {
        itemType = mItemType
        this.storeAlbum = storeAlbum
    }

    constructor(mItemType: Int, teacher: Teacher) {
        itemType = mItemType
        this.teacher = teacher
    }

    constructor(mItemType: Int, mChat: ChatMsg) {
        itemType = mItemType
        msgChat = mChat
    }

    constructor(mItemType: Int, string: String) {
        itemType = mItemType
        this.string = string
    }

    /**
     * Sets columnSize but leaves position at 0.
     */
    constructor(mItemType: Int, string: String, columnSize: Int) {
        itemType = mItemType
        this.string = string
        this.columnSize = columnSize
    }

    /**
     * Without a position argument, position stays 0.
     */
    constructor(mItemType: Int, cat: ArrayList<Category>) {
        itemType = mItemType
        categoryList = cat
    }

    /**
     * position is set but columnSize stays 0.
     */
    constructor(mItemType: Int, storeList: ArrayList<Store>, position: Int) {
        itemType = mItemType
        this.storeList = storeList
        this.position = position
    }

    /**
     * Only orderList is stored. Without the trailing String, this overload would erase to the same
     * JVM signature (Int, ArrayList) as the ArrayList<Category> overload, and the two could not
     * coexist.
     */
    constructor(mItemType: Int, orderList: ArrayList<Order>, string: String) {
        itemType = mItemType
        this.orderList = orderList
    }

    /**
     * Takes List rather than ArrayList, so its erased JVM signature differs from the ArrayList
     * overloads.
     */
    constructor(mItemType: Int, adsList: List<Ad>) {
        itemType = mItemType
        this.adsList = adsList
    }

    /**
     * isSign's false initializer runs before any secondary constructor body, so the value passed
     * here is not overwritten.
     */
    constructor(mItemType: Int, isSign: Boolean) {
        itemType = mItemType
        this.isSign = isSign
    }

    /**
     * Returns the code fixed at construction; the adapter uses it to choose how to show the row.
     */
    override fun getItemType(): Int {
        return itemType
    }

    /**
     * Declared after the constructors, but lateinit properties have no initializer, so their
     * position in the class has no effect on construction order.
     */
    lateinit var category: Category
    lateinit var customerWork: CustomerWork
    lateinit var evalRecord: EvalRecord
    lateinit var categoryList: ArrayList<Category>
    lateinit var activity: Activity
    lateinit var ad: Ad
    lateinit var article: Article
    lateinit var balanceInnerData: BalanceInnerData
    lateinit var balanceLog: BalanceLog
    lateinit var chatList: ChatList
    lateinit var children: Children
    lateinit var city: City
    lateinit var coupon: Coupon
    lateinit var customer: Customer
    lateinit var zanPhoto: EvalRecord.ZanPhoto
    lateinit var integral: Integral
    lateinit var integralInnerData: IntegralInnerData
    lateinit var task: IntegralTask
    lateinit var joinMember: JoinMember
    lateinit var notice: Notice
    lateinit var order: Order
    lateinit var payStyle: PaymentBean
    lateinit var pickHis: PickHis
    lateinit var pin: Pin
    lateinit var pinOrder: PinOrder
    lateinit var product: Product
    lateinit var store: Store
    lateinit var address: Receivingaddress
    lateinit var reportContent: ReportContent
    lateinit var mapRel: ShippingAddress
    /**
     * The lateinit property already produces a JVM getter named getMapRel, so this function is
     * renamed to mapRelOf on the JVM to avoid a signature clash. Kotlin callers still call
     * getMapRel(), Java callers call mapRelOf(). It throws like the property when mapRel was never
     * set.
     */
    @JvmName("mapRelOf") fun getMapRel() = mapRel
    lateinit var storeAlbum: StoreAlbum
    lateinit var teacher: Teacher
    lateinit var msgChat: ChatMsg
    lateinit var adsList: List<Ad>
    var isSign = false

    /**
     * Codes intended as mItemType values; nothing in this class checks that a given mItemType is
     * one of them, so any Int is accepted.
     */
    companion object {
        val COMMON_TYPE_ITEM_1 = 1
        val COMMON_TYPE_ITEM_2 = 2
        val COMMON_TYPE_ITEM_3 = 3
        val COMMON_TYPE_ITEM_4 = 4
        val COMMON_TYPE_ITEM_5 = 5
        val COMMON_TYPE_ITEM_6 = 6
        val COMMON_TYPE_ITEM_7 = 7
        val COMMON_TYPE_ITEM_8 = 8
        val COMMON_TYPE_ITEM_9 = 9
        val COMMON_TYPE_ITEM_10 = 10
        val COMMON_TYPE_ITEM_11 = 11
        val COMMON_TYPE_ITEM_12 = 12
        val COMMON_TYPE_ITEM_13 = 13
        val COMMON_TYPE_ITEM_14 = 14
        val COMMON_TYPE_ITEM_15 = 15
        val COMMON_TYPE_ITEM_16 = 16
        val COMMON_TYPE_ITEM_17 = 17
        val COMMON_TYPE_ITEM_18 = 18
        val COMMON_TYPE_ITEM_19 = 19
        /**
         * Equal to the default of itemType, though every constructor assigns itemType explicitly.
         */
        val COMMON_TYPE_ITEM_0 = 0
    }
}
