package com.caldalix.pickhim.data

class Coupon {
    var id = 0
    var couponNo = ""
    var name = ""
    var state =
        0 //优惠券状态（0：待发布;1:审核阶段;2:审核通过;3：审核不通过;4:生效中;5:已失效）
    var auditstatus = 0 //审核状态（0：审核中；1：审核通过）
    var status = 0 //状态（0：禁用；1：启用）
    var count = 0 //优惠券总数
    var usedCount = 0 //已使用张数
    var userCount = 0 //优惠券使用人数
    /**
     * The default 0 is neither of the two listed time types, so no validity fields apply until it
     * is set.
     */
    var validatetimeType = 0 //时间类型（1：固定时间；2：领取后几天内有效）
    var validatetimeBegin: String = ""// 有效期开始时间（validatetimeType为1时有值）
    var validatetimeEnd: String = ""// 有效期结束时间（validatetimeType为1时有值）
    var expirationdate: String = ""//有效期（validatetimeType为2时有值,截止日期,格式yyyy-MM-dd HH:mm:ss）
    var validatetimeDays = 0 //有效天数（validatetimeType为2时有值）
    var fullprice = 0.0//满价
    var reductionprice = 0.0//减价
    var createrId = 0 //创建人（营销人员）
    var createrName: String = ""//创建人（营销人员姓名）
    var createtime: String = ""//创建时间
    var isdelete = 0 //0正常 ,1删除
    var remark: String = ""//备注
    var couponName: String = ""//优惠券名称
    var begintime: String = ""//活动开始时间
    var storeName: String = ""//店铺名称
    /**
     * storeId defaults to -1, unlike the other ids which start at 0, so an unset store is not
     * mistaken for id 0.
     */
    var storeId = -1//店铺id
    var received = false //可领取

}
