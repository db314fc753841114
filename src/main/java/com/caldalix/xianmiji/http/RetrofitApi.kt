/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface and supplies top-level
 * readers of values stored in ConfigKeep, which many endpoints use as default arguments. Kotlin
 * evaluates those defaults at each call, so an omitted userId, storeId, city or regId is read from
 * ConfigKeep at that moment and falls back to 0, an empty string or "1" when nothing is stored.
 * Each method only describes a request: Retrofit builds the implementation from the annotations,
 * and the caller runs the returned Call once with execute or enqueue, cloning it to run again.
 * Most endpoints are GETs with query parameters; a few send a form, multipart or JSON body, and
 * several paths are shared by overloads or sibling methods that differ only in the parameters or
 * response class they carry.
 */
package com.caldalix.xianmiji.http

import com.caldalix.pickhim.common.ConfigKeep
import com.caldalix.pickhim.http.AcSignDataResponse
import com.caldalix.pickhim.http.AdDataResponse
import com.caldalix.pickhim.http.AdResponse
import com.caldalix.pickhim.http.AddressListResponse
import com.caldalix.pickhim.http.ArticleDetailResponse
import com.caldalix.pickhim.http.ArticleResponse
import com.caldalix.pickhim.http.ArticleResponse1
import com.caldalix.pickhim.http.BalanceLogMonthResponse
import com.caldalix.pickhim.http.BalanceLogResponse
import com.caldalix.pickhim.http.BaseMimcResponse
import com.caldalix.pickhim.http.BaseResponse
import com.caldalix.pickhim.http.BusinessCountResponse
import com.caldalix.pickhim.http.BusinessDetailResponse
import com.caldalix.pickhim.http.CategoryResponse
import com.caldalix.pickhim.http.ChatMsgResponse
import com.caldalix.pickhim.http.CheckResponse
import com.caldalix.pickhim.http.ChildrenListResponse
import com.caldalix.pickhim.http.ChildrenResponse
import com.caldalix.pickhim.http.CityResponse
import com.caldalix.pickhim.http.ClearChatResponse
import com.caldalix.pickhim.http.ConditionResponse
import com.caldalix.pickhim.http.CoupondDataResponse
import com.caldalix.pickhim.http.CoupondDataResponse1
import com.caldalix.pickhim.http.CustomerDataResponse
import com.caldalix.pickhim.http.CustomerResponse
import com.caldalix.pickhim.http.CustomerWorkDataResponse
import com.caldalix.pickhim.http.CustomerWorkResponse
import com.caldalix.pickhim.http.DeleteSingleChatRequest
import com.caldalix.pickhim.http.EvalRResponse
import com.caldalix.pickhim.http.EvalRecordResponse
import com.caldalix.pickhim.http.IntegralMonthResponse
import com.caldalix.pickhim.http.IntegralResponse
import com.caldalix.pickhim.http.IntegralTaskDataResponse
import com.caldalix.pickhim.http.NoticeDataResponse
import com.caldalix.pickhim.http.NoticeResponse
import com.caldalix.pickhim.http.OrderSaveResponse
import com.caldalix.pickhim.http.OrdertDataResponse
import com.caldalix.pickhim.http.OrdertDetailResponse
import com.caldalix.pickhim.http.PayOrderResponse
import com.caldalix.pickhim.http.PayStyleResponse
import com.caldalix.pickhim.http.PickHisDataResponse
import com.caldalix.pickhim.http.PinDataResponse
import com.caldalix.pickhim.http.PinOrderDataResponse
import com.caldalix.pickhim.http.PinOrderDetailDataResponse
import com.caldalix.pickhim.http.ProductDetailResponse
import com.caldalix.pickhim.http.ProductListBusinessResponse
import com.caldalix.pickhim.http.ProductListResponse
import com.caldalix.pickhim.http.ReceivingaddressResponse
import com.caldalix.pickhim.http.RechargeSaveResponse
import com.caldalix.pickhim.http.SignResponse1
import com.caldalix.pickhim.http.StartpictureResponse
import com.caldalix.pickhim.http.StickSingleChatRequest
import com.caldalix.pickhim.http.StoreAlbumPageResponse
import com.caldalix.pickhim.http.StoreAlbumResponse
import com.caldalix.pickhim.http.StoreDetailResponse
import com.caldalix.pickhim.http.StoreListResponse
import com.caldalix.pickhim.http.StoreListResponse1
import com.caldalix.pickhim.http.SystemUnReadResponse
import com.caldalix.pickhim.http.TeachertDetailResponse
import com.caldalix.pickhim.http.TeachertListBusiResponse
import com.caldalix.pickhim.http.TeachertListResponse
import com.caldalix.pickhim.http.UPLoadResponse
import com.caldalix.pickhim.http.UserResponse
import com.caldalix.pickhim.http.VersionResponse
import com.caldalix.pickhim.http.VipLevelResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Returns the stored login token, or an empty string when none has been saved; nothing is held in
 * this function, so each call asks ConfigKeep again.
 */
fun getUserToken(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "")
    }

    /**
     * Returns 0 when no user id is stored, and the endpoints that default userId to this function,
     * such as withDrawSave, updateUserPhoto, updateChildrenInfo and saveChildrenInfo, then send
     * userId=0 in the query.
     */
    fun getUserId(): Int {
        return ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0)
    }


    /**
     * Falls back to an empty string, and the store and group-buy list calls that default city to
     * this function then still send the city key, with an empty value.
     */
    fun getCity(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_city, "")
    }

    fun getLatitude(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_latitude, "")
    }

    fun getLongitude(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_longitude, "")
    }

    /**
     * Unlike the other readers it falls back to "1" rather than an empty string, so the login and
     * registration calls that default regId to this function always send a non-empty value.
     */
    fun getMiRegId(): String {
        return ConfigKeep.getString("mRegId", "1")
    }

    /**
     * Reads the plain key "sid" rather than a ConfigKeep constant and returns 0 when none is
     * stored; the store-side endpoints below that default storeId to this function send that 0
     * unchanged.
     */
    fun getBusinessStoreId(): Int {
        return ConfigKeep.getInt("sid", 0)
    }

    // The same stored values as properties; JvmName keeps their getters apart from the functions.
    val userId: Int
        /**
         * Each read calls through to the function, so the property holds no copy and always
         * reflects whatever ConfigKeep returns at that moment.
         */
        @JvmName("userIdValue") get() = getUserId()

    val userToken: String
        @JvmName("userTokenValue") get() = getUserToken()

    val latitude: String
        @JvmName("latitudeValue") get() = getLatitude()

    val longitude: String
        @JvmName("longitudeValue") get() = getLongitude()


/**
 * For methods with default arguments Kotlin generates helpers that fill in the defaults and then
 * call the Retrofit proxy; Java callers cannot use those defaults directly and must pass every
 * argument themselves.
 */
interface RetrofitApi {

    //登录 way参数，1表示手机号登录，2表示密码登录
    @GET("security/screen/login")
    fun loginByPhone(@Query("phone") phone: String,
                     @Query("identifyCode") identifyCode: String,
                     @Query("way") way: Int = 1,
                     @Query("type") type: Int = 2,//type 1-web,2-app
                     @Query("regId") regId: String = getMiRegId()
    ): Call<BaseResponse>

    //userName可以是用户的id，用户名，手机号
    // Calls that carry a password send it in a POST form body, kept out of URLs and their logs.
    @FormUrlEncoded
    @POST("security/screen/login")
    fun loginByAccount(@Field("name") name: String,
                       @Field("password") password: String,
                       @Field("way") way: Int = 2,//登录方式（1表示手机号登录，2表示密码登录）
                       @Field("type") type: Int = 2,//1-web,2-app
                       @Field("regId") regId: String = getMiRegId()
    ): Call<UserResponse>

    //注册
    @FormUrlEncoded
    @POST("security/register/registerByPhone")
    fun registerByPhone(@Field("phone") phone: String,
                        @Field("identifyCode") identifyCode: String,
                        @Field("password") password: String,
                        @Field("source") source: Int = 1,//1表示app注册，2表示web注册
                        @Field("regId") regId: String = getMiRegId()
    ): Call<BaseResponse>

    //第三方登录 registType注册类型(1表示微信，2表示qq)
    //type 1-web,2-app
    //loginType	用于表示登录方式(1表示手机号登录，2表示第三方账号登录)
    @GET("security/login/wxOrqqLogin")
    fun loginByWx(@Query("phone") phone: String,
                  @Query("identifyCode") identifyCode: String,
                  @Query("wxNickname") wxNickname: String,
                  @Query("wxOpenid") wxOpenid: String,
                  @Query("headUrl") headUrl: String,
                  @Query("type") type: Int,
                  @Query("regId") regId: String = getMiRegId(),
                  @Query("registType") registType: Int = 1,
                  @Query("loginType") loginType: Int = 2
    ): Call<UserResponse>

    // Hits the same path as loginByWx; it sends qqNickname and qqOpenid in place of the wx pair,
    // and registType defaults to 2 instead of 1, matching the codes noted above loginByWx.
    @GET("security/login/wxOrqqLogin")
    fun loginByQq(@Query("phone") phone: String,
                  @Query("identifyCode") identifyCode: String,
                  @Query("qqNickname") qqNickname: String,
                  @Query("qqOpenid") qqOpenid: String,
                  @Query("headUrl") headUrl: String,
                  @Query("type") type: Int,
                  @Query("regId") regId: String = getMiRegId(),
                  @Query("registType") registType: Int = 2,
                  @Query("loginType") loginType: Int = 2
    ): Call<UserResponse>

    //重置密码
    @FormUrlEncoded
    @POST("security/user/userResetPassword")
    fun userResetPassword(@Field("phone") phone: String,
                          @Field("identifyCode") identifyCode: String,
                          @Field("password") password: String
    ): Call<BaseResponse>

    // All three values, including the verification code, are required and go out as query
    // parameters of this GET; the reply is only the generic BaseResponse.
    @GET("security/login/replaceBinDingPhoneNum")
    fun replaceBinDingPhoneNum(@Query("oldPhoneNum") oldPhoneNum: String,
                               @Query("newPhoneNum") newPhoneNum: String,
                               @Query("identifyCode") identifyCode: String
    ): Call<BaseResponse>

    // Called by CommonCodeHandler.getUserSendCode only after the phone has passed its empty and
    // format checks; the reply's success flag and errorMsg there decide whether the countdown is
    // reset and what toast is shown.
    @GET("security/verificationCode/getVerificationCode")
    fun getVerificationCode(@Query("type") type: Int,
                            @Query("phone") phone: String)
            : Call<BaseResponse>

    //判断是第三方登录还是用户名登录 registType注册类型(1表示微信，2表示qq)
    @GET("security/login/checkIsRegist")
    fun checkIsRegist(@Query("registType") registType: Int,
                      @Query("openId") openId: String): Call<CheckResponse>


    /**
     * 支付相关接口
     * **/
    //余额充值存入
    @GET("member/rechargerecord/save")
    fun rechargerecordSave(
        @Query("quantity") quantity: Double,
        @Query("paymentKey") paymentKey: String,
        @Query("source") source: String="1"
    ): Call<RechargeSaveResponse>

    //调用统一下单接口（在这里进行下单操作,同时调用支付）
    @GET("member/signUp/getPayInfo")
    fun unifiedOrder(
        @Query("source") source: String, //source (string, optional):支付来源： （1）微信、支付宝 1APP/2JSAPI（公众号支付及小程序支付）/3H5/4 NATIVE（Native支付）/5扫码刷卡 :1 /2MALL 商城缴费
        @Query("orderNo") orderNo: String, //orderNo (string, optional):orderNo缴费订单号/商城订单id
        @Query("payType") payType: String //payType (string, optional):支付方式 ：1-微信 2-支付宝 3-现金 4-银行卡
    ): Call<OrderSaveResponse>

    //体现提交接口
    @GET("member/withdraw/save")
    fun withDrawSave(
        @Query("type") type: Int,//提现方式：1-微信,2-支付宝
        @Query("accountno") accountno: String,
        @Query("price") price: String,
        @Query("userId") userId: Int = getUserId()
    ): Call<BaseResponse>

    //查询分享图片
    @GET("member/customer/getShareImage")
    fun getShareImage(
        @Query("userId") userId: Int
    ): Call<BaseResponse>

    //平台收款账号
    @GET("system/dictionaryItem/filterCondition")
    fun filterCondition(): Call<ConditionResponse>


    //获取优惠券列表
    @GET("operation/coupon/getCouponListByStoreId")
    fun getCouponListByStoreId(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<CoupondDataResponse1>

    // Same path as getCouponListByStoreId, but storeId must be passed explicitly and an
    // auditstatus defaulting to 1 is added; the other method sends no auditstatus key at all.
    @GET("operation/coupon/getCouponListByStoreId")
    fun getCouponListByStoreIdStatus(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int,
        @Query("auditstatus") auditstatus: Int=1
    ): Call<CoupondDataResponse1>

    // Removes one coupon by its id under the operation/coupon path; the reply carries only success
    // and message.
    @GET("operation/coupon/removeById")
    fun removeById(
        @Query("id") id: Int
    ): Call<BaseResponse>

    // ids is typed Int here, so each call carries a single id together with the status to set.
    @GET("operation/coupon/updateBatchById")
    fun updateBatchById(
        @Query("ids") ids: Int,
        @Query("status") status: Int
    ): Call<BaseResponse>

    //领取优惠券
    @GET("operation/couponUser/receiveCoupon")
    fun receiveCoupon(
        @Query("storeId") storeId: Int,
        @Query("couponId") couponId: Int
    ): Call<BaseResponse>


    //获取用户优惠券列表
    @GET("operation/couponUser/getAllCouponForCustomer")
    fun getAllCouponForCustomer(
        @Query("state") state: Int
    ): Call<CoupondDataResponse>

    //检查微信支付订单
    @GET("mall/order/getPayOrderResult")
    fun getPayOrderResult(
        @Query("orderno") orderno: String
    ): Call<OrdertDetailResponse>

    //获取用户最大的integralcontent
    @GET("member/customer/getPointcontent")
    fun getPointcontent(
    ): Call<IntegralResponse>

    //清空聊天记录
    @GET("member/chatrecord/clearChatRecort")
    fun clearChatRecort(
        @Query("toId") toId: Int = 1
    ): Call<BaseResponse>

    //获取最后一条消息
    @GET("member/chatrecord/getChatRecortTime")
    fun getChatRecortTime(
        @Query("toId") toId: Int = 1
    ): Call<ClearChatResponse>



    /**
     *
     * 公告
     *
     *
    * **/
    @GET("system/notice/getById")
    fun noticeGetById(
        @Query("id") id: Int
    ): Call<NoticeResponse>

    // Overload that also sends readId; Retrofit treats each overload as a separate method, so both
    // share the path while building different query strings.
    @GET("system/notice/getById")
    fun noticeGetById(
        @Query("id") id: Int,
        @Query("readId") readId: Int
    ): Call<NoticeResponse>


    // All three parameters are required; an empty name still goes out as a name key with an empty
    // value, since Retrofit drops only null query values.
    @GET("system/notice/pageForUser")
    fun noticePageForUser(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("name") name: String
    ): Call<NoticeDataResponse>

    /**
     *
     * 积分兑换专属
     *
     *
     * **/
    //积分设置
    @GET("member/customerLevel/getPointSeting")
    fun getPointSeting(

    ): Call<IntegralTaskDataResponse>

    //积分商城
    @GET("mall/product/pointProducts")
    fun pointProducts(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("categoryId") categoryId: Int,
        @Query("saleOrderType") saleOrderType: Int,// 排序方式1表示按销量升序、2销量降序、3价格升序、4价格降序
        @Query("minPoint") minPoint: String,
        @Query("maxPoint") maxPoint: String,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<ProductListResponse>
    //
    @GET("mall/product/pointProducts")
    fun pointPriceProducts(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("categoryId") categoryId: Int,
        @Query("pointOrderType") pointOrderType: Int,// 排序方式1表示按销量升序、2销量降序、3价格升序、4价格降序
        @Query("minPoint") minPoint: String,
        @Query("maxPoint") maxPoint: String,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<ProductListResponse>

    //按关键字搜索积分商品
    @GET("mall/product/pointProducts")
    fun pointProducts(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("keyword") keyword: String,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<ProductListResponse>
    //查看积分商品分类
    @GET("mall/category/getTree")
    fun getIntegralTree(
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<CategoryResponse>
    //获取积分商品详情
    @GET("mall/product/getPointProduct")
    fun getPointProduct(
        @Query("id") id: Int,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<ProductDetailResponse>

    //我的专属兑换(待确认)
    //积分商城
    @GET("mall/order/pageForMy")
    fun pointPageForMy(
        @Query("status") status: Int,
        @Query("pageNow") addressId: Int,
        @Query("pageSize") paymentKey: Int,
        @Query("side") side: Int=2, // 0对公 1对私 2积分
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<OrdertDataResponse>

    //积分订单详情
    @GET("mall/order/getPointOrderById")
    fun getPointOrderById(
        @Query("id") id: Int,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<OrdertDetailResponse>
    //调用统一下单接口（在这里进行下单操作)
    @GET("mall/order/saveForApi")
    fun pointSaveForApi(
        @Query("productId") productId: Int,
        @Query("addressId") addressId: Int,
        @Query("paymentKey") paymentKey: String="integral",
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<BaseResponse>

    //获取用户地址Id
    @GET("member/receivingaddress/list")
    fun receivingaddressList(
    ):Call<AddressListResponse>
    //获取地址
    @GET("member/receivingaddress/getById")
    fun receivingaddressGetById(
        @Query("id") id:Int
    ):Call<ReceivingaddressResponse>
    //保存收货地址
    @GET("member/receivingaddress/save")
    fun receivingaddressSave(
        @Query("receiver") receiver:String, //收货人
        @Query("telephone") telephone:String, //联系电话
        @Query("province") province:String, //所在获取地址
        @Query("city") city:String, //所在城市地址
        @Query("area") area:String, //所在区县地址
        @Query("address") address:String, //详细地址
        @Query("isdefault") isdefault:Int // 是否默认（1表示默认，0表示非默认）
    ):Call<BaseResponse>

    // Takes the same fields as receivingaddressSave, with the id of the address to change placed
    // first; every field is required, so each update sends the whole address.
    @GET("member/receivingaddress/updateById")
    fun receivingaddressUpdateById(
        @Query("id") id:Int, //主键id
        @Query("receiver") receiver:String, //收货人
        @Query("telephone") telephone:String, //联系电话
        @Query("province") province:String, //所在获取地址
        @Query("city") city:String, //所在城市地址
        @Query("area") area:String, //所在区县地址
        @Query("address") address:String, //详细地址
        @Query("isdefault") isdefault:Int// 是否默认（1表示默认，0表示非默认）
    ):Call<BaseResponse>

    @GET("member/receivingaddress/removeById")
    fun receivingaddressrRemoveById(
        @Query("id") id:Int // id集合，批量使用逗号分割
    ):Call<BaseResponse>

    //按级别获取地区
    @GET("member/shopAddress/getByLevel")
    fun getShopAddressByLevel(
        @Query("level") level: Int,
        @Query("name") name: String
    ): Call<CityResponse>

    //user
    //上传文件
    @Multipart
    @POST("system/file/uploadFile")
    fun getCommonUpLoad(@Part file: MultipartBody.Part): Call<UPLoadResponse>

    //更新用户信息
    @GET("member/customer/updateById")
    fun updateById(
        @Query("id") id: Int,//用户编号
        @Query("nickname") nickname: String,
        @Query("sex") sex: String,//性别(1表示女，0表示男) 用户性别(1表示女，0表示男)
        @Query("birthday") birthday: String,
        @Query("sign") sign: String,
        @Query("email") email: String,
        @Query("hometown") hometown: String
    ): Call<BaseResponse>

    //更新详细地址
    @GET("member/customer/updateById")
    fun updateAreaById(
        @Query("id") id: Int,//用户编号
        @Query("province") province: String,
        @Query("city") city: String,
        @Query("area") area: String
    ): Call<BaseResponse>

    // updateById, updateAreaById, updateSexById, updateMarriageById and updateUserPhoto all call
    // member/customer/updateById; each sends only its own fields plus the id, leaving the other
    // profile fields out of the query.
    @GET("member/customer/updateById")
    fun updateSexById(
        @Query("id") id: Int,//用户编号
        @Query("sex") sex: String//性别(1表示女，0表示男) 用户性别(1表示女，0表示男)
    ): Call<BaseResponse>

    @GET("member/customer/updateById")
    fun updateMarriageById(
        @Query("id") id: Int,//用户编号
        @Query("maritalstatus") maritalstatus: String//婚姻状况(0:未婚,1:已婚)
    ): Call<BaseResponse>

    // picture comes before id so a caller can pass only the picture and let id default to the
    // stored user id, which is 0 when none is stored.
    @GET("member/customer/updateById")
    fun updateUserPhoto(
        @Query("picture") picture: String,//头像
        @Query("id") id: Int = getUserId()//用户编号
    ): Call<BaseResponse>

    // Sends only the background value and no user id, on a path of its own rather than the shared
    // updateById.
    @GET("member/customer/updateBackground")
    fun updateCustomBackground(
        @Query("background") background: String//背景图
    ): Call<BaseResponse>

    @GET("member/customerFollow/followCustomer")
    fun followCustomer(
        @Query("toId") toId: Int,//toid被关注的用户
        @Query("type") type: Int//1-关注 2-取关
    ): Call<BaseResponse>

    @GET("member/customer/verified")
    fun verified(
        @Query("realname") realname: String,//真实姓名
        @Query("idcardnum") idcardnum: String//身份证号码
    ): Call<BaseResponse>

    //获取儿童详情
    @GET("member/children/getListByUserId")
    fun getChildrenList(
    ): Call<ChildrenListResponse>

    @GET("member/children/getById")
    fun getChildrenInfo(
        @Query("id") id: Int
    ): Call<ChildrenResponse>

    // Differs from saveChildrenInfo only by the leading id; both put userId last with the stored
    // id as its default, so callers pass the child fields in order and may omit userId.
    @GET("member/children/updateById")
    fun updateChildrenInfo(
        @Query("id") id: Int,
        @Query("name") name: String,
        @Query("sex") sex: String,
        @Query("school") school: String,//学校
        @Query("nianji") nianji: String,//年级
        @Query("interest") interest: String,//兴趣
        @Query("jigou") jigou: String,//学习机构
        @Query("techang") techang: String,//特长
        @Query("course") course: String,//课程
        @Query("teacher") teacher: String,//老师
        @Query("userId") userId: Int = getUserId()
    ): Call<BaseResponse>

    @GET("member/children/removeById")
    fun removeChildrenInfo(
        @Query("id") id: Int
    ): Call<BaseResponse>

    @GET("member/children/save")
    fun saveChildrenInfo(
        @Query("name") name: String,
        @Query("sex") sex: String,
        @Query("school") school: String,//学校
        @Query("nianji") nianji: String,//年级
        @Query("interest") interest: String,//兴趣
        @Query("jigou") jigou: String,//学习机构
        @Query("techang") techang: String,//特长
        @Query("course") course: String,//课程
        @Query("teacher") teacher: String,//老师
        @Query("userId") userId: Int = getUserId()
    ): Call<BaseResponse>

    // Shares its path with getAccountlogListForCustomer: the type default, 1 here and 2 there,
    // selects the kind of log, and the reply is read as IntegralResponse here and as
    // BalanceLogResponse there.
    @GET("member/accountlog/pointAccountlogListForCustomer")
    fun getPointlogListForCustomer(
        @Query("type") type: Int = 1//  1表示积分，2表示余额
    ): Call<IntegralResponse>

    @GET("member/customer/getCustomerByLoginUser")
    fun getCustomerByLoginUser(
    ): Call<UserResponse>

    // Paired with getAccountlogByDate on the same getByDate path; only the type default and the
    // response class differ between the two.
    @GET("member/accountlog/getByDate")
    fun getPointlogByDate(
        @Query("seacherDate") seacherDate: String,//日期 月份(yyyy-MM)
        @Query("type") type: Int = 1//  1表示积分，2表示余额
    ): Call<IntegralMonthResponse>

    @GET("member/accountlog/pointAccountlogListForCustomer")
    fun getAccountlogListForCustomer(
        @Query("type") type: Int = 2//  1表示积分，2表示余额
    ): Call<BalanceLogResponse>

    @GET("member/accountlog/getByDate")
    fun getAccountlogByDate(
        @Query("seacherDate") seacherDate: String,//日期 月份(yyyy-MM)
        @Query("type") type: Int = 2//  1表示积分，2表示余额
    ): Call<BalanceLogMonthResponse>

    //我的动态
    @GET("member/customerWork/pageForMine")
    fun pageForMineTrend(
        @Query("type") type: Int,//1为动态，2为收藏，3为点赞
        @Query("userId") userId: Int,//用户id
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<CustomerWorkDataResponse>

    //动态
    @GET("member/customerWork/pageForApp")
    fun pageNearTrendForApp(
        @Query("longitude") longitude: Double,//经度
        @Query("latitude") latitude: Double,//纬度
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("keyword") keyword: String
    ): Call<CustomerWorkDataResponse>

    //动态详情
    @GET("member/customerWork/getById")
    fun customerWorkGetById(
        @Query("id") id: Int
    ): Call<CustomerWorkResponse>

    //删除动态
    @GET("/member/customerWork/removeByIds")
    fun removeCustomerWorkByIds(
        @Query("ids") id: Int
    ): Call<BaseResponse>

    //修改宝妈动态的信息
    @GET("member/customerWork/save")
    fun saveCustomerWork(
        @Query("content") content: String,//内容
        @Query("pictures") pictures: String,//多文件逗号隔开//diffType是非必须
        @Query("longitude") longitude: Double,//经度
        @Query("latitude") latitude: Double,//纬度
        @Query("location") location: String//位置
    ): Call<BaseResponse>
    //我的签到
    @GET("member/signUp/pageForApp")
    fun pageForMySign(
        @Query("type") type: String,//不传为查询所有的签到信息0、1（0表示未签到，1表示已签到）
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<AcSignDataResponse>

    //我的评价
    @GET("mall/evalrecord/getEvalRecordForStore")
    fun getEvalRecordForStore(
        @Query("storeId") storeId: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<EvalRecordResponse>

    //优惠券id
    @GET("operation/couponUser/getUsableCouponList")
    fun getUsableCouponList(
        @Query("customerId") customerId: Int,
        @Query("totalPrice") totalPrice: Double,
        @Query("storeId") storeId: Int

    ): Call<CoupondDataResponse>

    //红包
    @GET("cms/ad/getSharepicture")
    fun getSharepicture(
    ): Call<StartpictureResponse>

    @GET("member/customerFollow/getFansORFollowForApp")
    fun getFansORFollowForApp(
        @Query("type") type: Int,//1是粉丝,2是关注,3好友
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("name") name: String,//用户名
        @Query("sortType") sortType: Int//（1表示按评论排序，2表示按粉丝排序）
    ): Call<CustomerDataResponse>

    @GET("member/customer/getCustomerDetil")
    fun getCustomerDetil(
        @Query("type") type: Int,//1表示查询粉丝，2表示查询关注,不传为查询自己
        @Query("userId") userId: Int,//用户id,type	为2时，为关注useid	为1时，为粉丝userid
    ): Call<CustomerResponse>

    // Both id and userId are required and sent as given; the stored user id is not filled in here.
    @GET("member/signUp/scan")
    fun scan(
        @Query("id") id: Int,
        @Query("userId") userId: Int
    ): Call<BaseResponse>

    // Two overloads share member/sign/save: this one sends no query parameters, while the next
    // sends an id.
    @GET("member/sign/save")
    fun signSave(
    ): Call<BaseResponse>

    @GET("member/sign/save")
    fun signSave(
        @Query("id") id: Int
    ): Call<BaseResponse>

    @GET("member/sign/getSignInfo")
    fun getSignInfo(
    ): Call<SignResponse1>

    @GET("member/collect/save")
    fun collectSave(
        @Query("collectid") collectid: Int,// 商家是0|家教是1|文章是2|课程是3
        @Query("type") type: String//'cms', 'store', 'teacher', 'product'
    ): Call<BaseResponse>

    // Takes the same collectid and type pair as collectSave on a separate remove path; type is a
    // String, not an Int code.
    @GET("member/collect/remove")
    fun collectRemove(
        @Query("collectid") collectid: Int,// 商家是0|家教是1|文章是2|课程是3
        @Query("type") type: String//'cms', 'store', 'teacher', 'product'
    ): Call<BaseResponse>

    // This and getStoreCollectList call the same getCollectListByType path and differ only in the
    // default type, cms or store, so the same endpoint is read as ArticleResponse or
    // StoreListResponse depending on which method is called.
    @GET("member/collect/getCollectListByType")
    fun getCmsCollectList(
        @Query("pageNow") pageNow: Int,// 页
        @Query("pageSize") pageSize: Int,// 页面大小
        @Query("type") type: String = "cms"//'cms', 'store', 'teacher', 'product'
    ): Call<ArticleResponse>

    @GET("member/collect/getCollectListByType")
    fun getStoreCollectList(
        @Query("pageNow") pageNow: Int,// 页
        @Query("pageSize") pageSize: Int,// 页面大小
        @Query("type") type: String = "store"//'cms', 'store', 'teacher', 'product'
    ): Call<StoreListResponse>

    // storeId defaults to the stored sid, so a caller without a selected store sends storeId=0.
    @GET("member/collect/getCollectCustomerForStore")
    fun getCollectCustomerForStore(
        @Query("pageNow") pageNow: Int,// 页
        @Query("pageSize") pageSize: Int,// 页面大小
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<CustomerDataResponse>

    /**
     * 家教老师
     * **/
    @GET("mall/teacher/pageForApi")
    fun getTeacherList(
        @Query("storeId") storeId: Int,
        @Query("status") status: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<TeachertListResponse>

    @GET("mall/teacher/getById")
    fun getTeacherDetail(
        @Query("id") id: Int
    ): Call<TeachertDetailResponse>

    // Store-side calls such as this, getPageBusinessProduct, getPinPageList, getStorePictures and
    // getBusinessTeacherPage default storeId to getBusinessStoreId(); this method and
    // getPageBusinessProduct use different paths and map their replies to different response
    // classes.
    @GET("mall/productGroup/getPageProductGroupListForBStore")
    fun getPageProductGroupListForBStore(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<ProductListResponse>

    @GET("mall/productGroup/page")
    fun getPageBusinessProduct(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<ProductListBusinessResponse>

    // Sits under the mall/teacher path, yet its reply is read as a ProductListResponse, paged by
    // pageNow and pageSize for the given id.
    @GET("mall/teacher/getProductGroupForApp")
    fun getProductGroupForApp(
        @Query("id") id: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ProductListResponse>

    ///////////////////////////////////
    @GET("mall/category/getTree")
    fun getCategoryTree(): Call<CategoryResponse>

    //评论
    @GET("evaluation/evalrecord/pageForSource")
    fun pageCommentForSource(
        @Query("sourceId") sourceId: Int,// 评论的源的ID（课程id，文章id）
        @Query("source") source: String,//来源(cms,ucenter,product group, merchants)
        @Query("pageNow") pageNow: Int,//
        @Query("pageSize") pageSize: Int,
    ): Call<EvalRecordResponse>

    // The Kotlin parameter is named id while the query key is ids; one Int is sent per call.
    @GET("evaluation/evalrecord/removeByIds")
    fun removevalrecordByIds(
        @Query("ids") id: Int// 评论id
    ): Call<BaseResponse>
    // 来源(cms,ucenter,prductgroup,merchants)// 评论的源的ID
    @GET("evaluation/evalrecord/save")
    fun evalrecordSave(
        @Query("sourceId") sourceId: Int,// 评论的源的ID（课程id，文章id）
        @Query("source") source: String,//来源(cms,ucenter,prductgroup,merchants)
        @Query("content") content: String,// 评论内容
        @Query("quote") quote: Int,// 父评论id
        @Query("orderId") orderId: Int,
        @Query("score") score: Int,
        @Query("picture") picture: String// 图片
    ): Call<BaseResponse>

    // Replies with EvalRResponse for a single record, a different class from the paged
    // EvalRecordResponse used by the list calls.
    @GET("evaluation/evalrecord/getById")
    fun evalrecordGetById(
        @Query("id") id: Int
    ): Call<EvalRResponse>

    ///
    // 举报
    @GET("system/systemReport/save")
    fun reportSave(
        @Query("targetId") targetId: Int,// 举报对象id
        @Query("target") target: String,//举报的类型(cms, customer, product_group)
        @Query("source") source: String,//类型(ucenter,product group, merchants)
        @Query("reportContent") reportContent: String,//举报的内容
        @Query("reportDetail") reportDetail: String,//举报的内容
        @Query("contact") contact: String,//联系电话
        @Query("pictures") pictures: String//图片


    ): Call<BaseResponse>

    // Calls cms/closed/save with an article id and a type string taken from the values listed
    // inline; the reply is only a BaseResponse.
    @GET("cms/closed/save")
    fun getArticleClose(
        @Query("articleId") articleId: Int,//
        @Query("type") type: String//type【ucenter，merchants，sysouser】
    ): Call<BaseResponse>

    // 反馈
    @GET("system/feedback/save")
    fun feedBackSave(
        @Query("content") content: String//content
    ): Call<BaseResponse>

    //合作申请
    @GET("operation/collaboration/save")
    fun collaborationSave(
        @Query("company") company: String,// 公司名称
        @Query("address") address: String,// 见面地址(地区拼接，和详细地址)
        @Query("licenseStatus") licenseStatus: Int,//营业执照状态 0：无 1：有
        @Query("licenseType") licenseType: Int,//营业执照类型 0:长期 1：数字日期
        @Query("license") license: String,//  营业执照
        @Query("operators") operators: String,//运营项目(1:多个 空格隔开)
        @Query("name") name: String,//nick名字
        @Query("telephone") telephone: String,// 电话
        @Query("type") type: String//type【ucenter，merchants，sysouser】
    ): Call<BaseResponse>


    //获文章分类
    @GET("cms/articlecategory/getChildByName")
    fun getChildByName(
        @Query("name") name: String//技巧，交流，亲子时光，其他
    ): Call<CategoryResponse>

    //获取随机文章
    @GET("cms/article/getSingle")
    fun articleTextForApi(
        @Query("categoryName") categoryName: String//content //技巧，交流，亲子时光，其他
    ): Call<ArticleDetailResponse>
    //获取更多文章
    @GET("cms/article/pageForApi")
    fun articlePageForApi(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("categoryId") categoryId: Int,//技巧，交流，亲子时光，其他（待定）
        @Query("title") title: String
    ): Call<ArticleResponse>

    //文章详情
    @GET("cms/article/getById")
    fun articleDetailById(
        @Query("id") id: Int//文章id
    ): Call<ArticleDetailResponse>

    //获取文章浏览历史
    @GET("cms/article/getForBrowseRecord")
    fun getForCmsBrowseRecord(
    ): Call<ArticleResponse1>

    //获取商家店礼浏览历史
    @GET("mall/store/getForBrowseRecord")
    fun getForBrowseRecord(
    ): Call<StoreListResponse1>

    //删除文章历史
    @GET("cms/article/removeBrowseRecordById")
    fun removeArticleRecordById(
        @Query("id") id: Int//文章id
    ): Call<BaseResponse>
    //删除商铺历史
    @GET("mall/store/removeBrowseRecordById")
    fun removeStoreRecordById(
        @Query("id") id: Int
    ): Call<BaseResponse>

    //旧商城分类
    @GET("mall/category/listForApi")
    fun getCategoryList(
        @Query("parentid") parentid: Int
    ): Call<CategoryResponse>

    //旧商铺列表
    @GET("mall/store/getStoreListForApp")
    fun getStoreListForApp(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("categoryId") categoryId: Int,
        @Query("city") city: String = getCity()
    ): Call<StoreListResponse>

    // Overload carrying the full filter set, while the shorter form above sends only paging,
    // location, category and city; every filter here is a required parameter, so callers must pass
    // a value for each one even when not filtering by it.
    @GET("mall/store/getStoreListForApp")
    fun getStoreListForApp(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("categoryId") categoryId: Int,
        @Query("keyword") keyword: String,
        @Query("distance") distance: String,
        @Query("price") price: String,
        @Query("sortType") sortType: Int,
        @Query("score") score: String,
        @Query("age") age: String,
        @Query("grade") grade: String,
        @Query("schoolage") schoolage: String,
        @Query("specialtag") specialtag: String,
        @Query("city") city: String = getCity()
    ): Call<StoreListResponse>

    // Puts longitude and latitude before the paging pair, unlike getStoreListForApp; the two
    // coordinates are both Strings, so swapping them still compiles.
    @GET("mall/store/getRecommendStores")
    fun getRecommendStores(
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("city") city: String = getCity()
    ): Call<StoreListResponse>

    // Keyword search with the same city default; here paging comes first and the coordinates
    // follow, the reverse of getRecommendStores.
    @GET("mall/store/searchStores")
    fun searchStores(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("keyword") keyword: String,
        @Query("city") city: String = getCity()
    ): Call<StoreListResponse>

    //商铺详情信息
    @GET("mall/store/getStoreForApp")
    fun getStoreForApp(
        @Query("id") id: Int
    ): Call<StoreDetailResponse>

    //获取店铺用户
    @GET("mall/storeUser/page")
    fun saveStoreListByPage(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<StoreListResponse>

    //获取店铺相册
    @GET("mall/storePictures/list")
    fun storePictures(
        @Query("storeId") storeId: Int
    ): Call<StoreAlbumResponse>

    // 保存店铺用户
    @GET("mall/storeUser/save")
    fun saveStore(
        @Query("storeId") storeId: Int
    ): Call<BaseResponse>

    @GET("mall/storeUser/removeByStoreUser")
    fun removeByStoreUser(
        @Query("storeId") pageSize: Int
    ): Call<BaseResponse>

    //参加活动
    @GET("mall/groupBuySession/getPageList")
    fun getPinOrderPageListForApp(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: String,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<PinOrderDataResponse>

    // Detail for a single group-buy session by id, read as PinOrderDetailDataResponse, while
    // getPinOrderPageListForApp pages the same kind of session for a store.
    @GET("mall/groupBuySession/getSessionDetail")
    fun getSessionDetail(
        @Query("id") id: Int
    ): Call<PinOrderDetailDataResponse>

    // The reply is read as AcSignDataResponse, the same class pageForMySign uses, so both lists
    // share one response shape.
    @GET("mall/groupBuyOrder/getGroupBuyOrderPageList")
    fun getGroupBuyOrderPageList(
        @Query("status") status: String,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<AcSignDataResponse>

    // Deletes by id on the groupBuyRule path, the same kind of rule that getPinPageList and
    // getHomePinPageListForApp page through.
    @GET("mall/groupBuyRule/delete")
    fun deletePin(
        @Query("id") id: Int
    ): Call<BaseResponse>

    // Returns OrderSaveResponse, as saveForApi, waitOrderPay and unifiedOrder do, so every pay
    // step yields the same reply class; paymentKey is one of the string keys noted inline.
    @GET("mall/groupBuyOrder/payOrder")
    fun getPinPayOrder(
        @Query("orderno") orderno: String,//订单号
        @Query("paymentKey") paymentKey: String//支付方式wechat alipay cash card
    ): Call<OrderSaveResponse>

    // auditstatus is a String here but an Int in getCouponListByStoreIdStatus; isadmin defaults to
    // 1 and storeId to the stored sid.
    @GET("mall/groupBuyRule/getPageListForStore")
    fun getPinPageList(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("auditstatus") auditstatus: String,
        @Query("storeId") storeId: Int=getBusinessStoreId(),
        @Query("isadmin") isadmin: Int=1
    ): Call<PinDataResponse>

    // Coordinates come after the product, store and distance filters here; they are Strings, so a
    // swapped longitude and latitude would compile unnoticed.
    @GET("mall/groupBuyRule/getPageListForApp")
    fun getHomePinPageListForApp(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("productName") productName: String,
        @Query("storeName") storeName: String,
        @Query("distance") distance: String,
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String,
        @Query("city") city: String = getCity()
    ): Call<PinDataResponse>

    //核销提货码
    @GET("mall/pickcode/consumePickcode")
    fun consumePickcode(
        @Query("pickcode") pickcode: String
    ): Call<BaseResponse>

    //提货码记录
    @GET("mall/pickcode/getListByUserId")
    fun getListByUserId(
        @Query("status") status: Int
    ): Call<PickHisDataResponse>

    // productgroup
    @GET("mall/productGroup/getProductGroupListForApp")
    fun getProductGroupListForApp(
        @Query("storeId") storeId: Int
    ): Call<ProductListResponse>

    //productgroup
    @GET("mall/productGroup/removeById")
    fun productGroupRemove(
        @Query("id") id: Int
    ): Call<BaseResponse>

    // Plain order detail by id; getPointOrderById is the points-mall counterpart, with its own
    // path and the application tag.
    @GET("mall/order/getById")
    fun getOrderDetail(
        @Query("id") id: Int
    ): Call<OrdertDetailResponse>

    // Shares mall/order/saveForApi with pointSaveForApi and with the overload below; this form
    // leaves couponUserId out of the query entirely, while the next overload adds it.
    @GET("mall/order/saveForApi")
    fun saveForApi(
        @Query("productId") productId: Int,
        @Query("storeId") storeId: Int,
        @Query("count") count: Int,
        @Query("paymentKey") paymentKey: String//支付方式wechat alipay cash card
    ): Call<OrderSaveResponse>

    @GET("mall/order/saveForApi")
    fun saveForApi(
        @Query("productId") productId: Int,
        @Query("storeId") storeId: Int,
        @Query("count") count: Int,
        @Query("paymentKey") paymentKey: String,//支付方式wechat alipay cash card
        @Query("couponUserId") couponUserId: Int
    ): Call<OrderSaveResponse>

    // Works on an existing order by id instead of creating one, yet returns the same
    // OrderSaveResponse as saveForApi.
    @GET("mall/order/orderPay")
    fun waitOrderPay(
        @Query("id") id: Int,
        @Query("paymentKey") paymentKey: String//支付方式wechat alipay cash card
    ): Call<OrderSaveResponse>

    // application defaults to "APPLICATION_POINTSMALL", the same tag sent by the points-mall calls
    // above.
    @GET("mall/order/completeOrder")
    fun completeOrder(
        @Query("id") id: Int,
        @Query("application") application: String="APPLICATION_POINTSMALL"
    ): Call<BaseResponse>

    @GET("mall/order/closeOrderForApp")
    fun closeOrder(
        @Query("id") id: Int
    ): Call<BaseResponse>

    @GET("mall/order/removeById")
    fun removeOrder(
        @Query("id") id: Int
    ): Call<BaseResponse>

    @GET("mall/order/pageForMy")
    fun pageForMyOrder(
        @Query("status") status: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<OrdertDataResponse>

    // Parameter order differs from pageForMyOrder: there status comes first, here it comes last;
    // all three are Ints, so a misordered positional call still compiles.
    @GET("mall/order/pageForMyStore")
    fun pageOrderForMyStore(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: Int
    ): Call<OrdertDataResponse>

    // Read as the same OrdertDataResponse as the order lists, but filtered by type rather than
    // status.
    @GET("mall/order/pageForMyClass")
    fun pageForMyClass(
        @Query("type") type: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<OrdertDataResponse>

    //门店展示
    @GET("mall/storePictures/page")
    fun getStorePictures(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<StoreAlbumPageResponse>

    // picture is sent as an Int beside the url string, and storeId defaults to the stored sid.
    @GET("mall/storePictures/save")
    fun storePicturesSave(
        @Query("url") url: String,
        @Query("picture") picture: Int,
        @Query("status") status: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<BaseResponse>

    // Takes the same fields as storePicturesSave, with the id of the picture to change placed
    // first.
    @GET("mall/storePictures/updateById")
    fun storePicturesUpdate(
        @Query("id") id: Int,
        @Query("url") url: String,
        @Query("picture") picture: Int,
        @Query("status") status: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<BaseResponse>

    @GET("mall/storePictures/removeById")
    fun storePicturesRemove(
        @Query("id") id: Int
    ): Call<BaseResponse>

    // 点赞
    @GET("evaluation/evaluationLike/cancelLike")
    fun evaluationCancelLike(
        @Query("sourceId") sourceId: Int,
        @Query("source") source: String,//  来源(cms,ucenter,prductgroup,merchants)
        @Query("count") count: Int
    ): Call<BaseResponse>

    // Mirrors evaluationCancelLike: the same sourceId, source and count parameters sent to a
    // different path.
    @GET("evaluation/evaluationLike/save")
    fun evaluationLikeSave(
        @Query("sourceId") sourceId: Int,
        @Query("source") source: String,//  来源(cms,ucenter,prductgroup,merchants)
        @Query("count") count: Int
    ): Call<BaseResponse>

    // Store-side teacher list for the stored sid, read as TeachertListBusiResponse, while
    // getTeacherList takes storeId and status explicitly and returns TeachertListResponse.
    @GET("mall/teacher/page")
    fun getBusinessTeacherPage(
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("storeId") storeId: Int=getBusinessStoreId()
    ): Call<TeachertListBusiResponse>

    @GET("mall/teacher/removeById")
    fun teacherRemove(
        @Query("id") id: Int
    ): Call<BaseResponse>

    //评论
    @GET("mall/evalrecord/pageForVicinity")
    fun pageForVicinity(
        @Query("longitude") longitude: Double,//经度
        @Query("latitude") latitude: Double,//纬度
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("keyword") keyword: String
    ): Call<EvalRecordResponse>

    //商铺服务统计
    @GET("mall/store/getStoreDetil")
    fun getStoreDetil(
    ): Call<BusinessDetailResponse>

    //商铺统计
    @GET("mall/store/getStoreContent")
    fun getStoreContent(
        @Query("day") day: Int
    ): Call<BusinessCountResponse>

    //公告
    @GET("system/notice/pageCountUnread")
    fun noticePageCountUnread(
    ): Call<SystemUnReadResponse>

    //检查是否有新版本app
    @GET("system/appversion/getNewestApp")
    fun getNewestApp(
        @Query("type") type: Int = 1
    ): Call<VersionResponse>

    //启动图
    @GET("cms/ad/getStartpicture")
    fun getStartpicture(
    ): Call<StartpictureResponse>

    // 取消置顶
    @Headers("Content-Type: application/json")
    @POST("contact/p2p/extra/update")
    fun deleteSingleChat(
        @Header("token") token: String,
        @Body request: DeleteSingleChatRequest
    ): Call<BaseMimcResponse>

    // 置顶
    @Headers("Content-Type: application/json")
    @POST("contact/p2p/extra/update")
    fun stickSingleChat(
        @Header("token") token: String,
        @Body request: StickSingleChatRequest
    ): Call<BaseMimcResponse>

    //上报系统异常
    @POST("system/systemexception/save")
    @Multipart
    fun systemexceptionSave(@Part file: MultipartBody.Part): Call<BaseResponse>

    //获取用户权限
    @GET("member/customerLevel/getList")
    fun getCustomerLevelList(
    ): Call<VipLevelResponse>

    //广告
    @GET("cms/ad/getList")
    fun getADListByName(
        @Query("adZoneName") adZoneName: String//广告政治名称（中间转圈，家教广告界面、社区广告界面、展示给同城的，模块标题广告）
    ): Call<AdResponse>

    //广告2
    @GET("cms/ad/getVicinityAds")
    fun getVicinityAds(
        @Query("adZoneName") adZoneName: String,//广告政治名称（中间转圈，家教广告界面、社区广告界面、展示给同城的，模块标题广告）
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("keyword") keyword: String
    ): Call<AdDataResponse>

    // Takes no parameters; the payment styles come back in a PayStyleResponse.
    @GET("pay/payment/listForApi")
    fun listForApi(
    ): Call<PayStyleResponse>

    @GET("mall/product/removeById")
    fun productRemove(
        @Query("id") id: Int
    ): Call<BaseResponse>

    //产品变订单
    @GET("mall/product/productToOrder")
    fun productToOrder(
        @Query("productId") productId: Int
    ): Call<PayOrderResponse>

    //评论
    @GET(" /mall/evalrecord/getMineOrOtherList")
    fun getMineOrOtherList(
        @Query("type") type: Int,
        @Query("userId") userId: Int,
        @Query("pageNow") pageNow: Int,
        @Query("pageSize") pageSize: Int
    ): Call<EvalRecordResponse>

    // name is always sent, and an empty string still appears in the query as an empty value; the
    // reply is read as a ChatMsgResponse.
    @GET("member/xiaoMIMsg/getToChatWithList")
    fun getToChatWithList(
        @Query("name") name: String
    ): Call<ChatMsgResponse>

}
