package com.caldalix.pickhim.data

/**
 * 文章协议
 */
object ArticleType {
    /**
     * Values are plain text labels, not ids; editing the text changes the value.
     */
    val  Article_User = "我的会员"
    val  Article_Service = "服务协议"
    val  Article_Join = "商家入驻协议"
    val  Article_Card_Question = "优惠券常见问题"
    val  Article_HeZuo = "商户合作协议"
    val  Article_Balance = "账户余额常见问题"
    val  Article_AgreeMent = "协议及声明"

}
