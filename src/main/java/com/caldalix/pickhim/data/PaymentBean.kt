/*
 * Describes one payment option; integer fields default to 0 and strings to empty.
 */
package com.caldalix.pickhim.data

class PaymentBean{
    var id :Int=0
    var name :String=""
    var providerkey :String=""
    var sort :Int=0
    var logo :String=""
    var status :Int=0
}
