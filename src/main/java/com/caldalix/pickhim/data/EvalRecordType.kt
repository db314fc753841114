/*
 * A singleton of fixed string constants that name the evaluation record types.
 */
package com.caldalix.pickhim.data

object EvalRecordType{
    val evalRecord_cms = "cms"//社区
    val evalRecord_work = "work" //作品
    val evalRecord_product= "product"//商品
    val evalRecord_evalrecordself= "evalrecordself"//评价

}
