/*
 * Holds the fields of both WxApi replies. Fields missing from a reply keep their defaults.
 */
package com.caldalix.pickhim.http

class WxREsponse {
    var  sex :Int =0
    var  openid :String =""
    var  access_token :String =""
    var  unionid :String =""
    var  nickname :String =""
    var  headimgurl :String =""

}
