/*
 * Holds a nullable list of EvalRecord entries plus a total count.
 */
package com.caldalix.pickhim.data

class EvalRecordData {

    var records: ArrayList<EvalRecord>? = null
    var total: Int = 0

}
