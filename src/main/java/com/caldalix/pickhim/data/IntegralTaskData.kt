/*
 * Holds two nullable IntegralTask lists, tiroList and dailyList, each null until assigned.
 */
package com.caldalix.pickhim.data

class IntegralTaskData {
    var tiroList: ArrayList<IntegralTask>? = null
    var dailyList: ArrayList<IntegralTask>? = null

}
