/*
 * Singleton of fixed article title strings for agreement and help pages.
 */
package com.caldalix.pickhim.data

/**
 * 文章协议
 */
object ArticleType {
    val  article_User = "我的会员"
    val  article_Service = "服务协议"
    val  article_Join = "商家入驻协议"
    val  article_Card_Question = "优惠券常见问题"
    val  article_HeZuo = "商户合作协议"
    val  article_Balance = "账户余额常见问题"
    val  article_AgreeMent = "协议及声明"

}
