/*
 * Pairs a title with a selection flag that starts false.
 */
package com.caldalix.pickhim.data

class ReportContent {
    var title: String = ""
    var select: Boolean = false
}
