/*
 * Pairs a total count with a nullable list of Notice records, which stays null until assigned.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class NoticeData{
    var total:Int=0
    var records:ArrayList<Notice>?=null
}
