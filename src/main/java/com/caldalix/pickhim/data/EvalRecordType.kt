package com.caldalix.pickhim.data

object EvalRecordType{
    /**
     * These are plain val, not const val, so they can't be used where a compile-time constant is
     * required.
     */
    val EvalRecord_cms = "cms"//社区
    val EvalRecord_work = "work" //作品
    val EvalRecord_product= "product"//商品
    val EvalRecord_evalrecordself= "evalrecordself"//评价

}
