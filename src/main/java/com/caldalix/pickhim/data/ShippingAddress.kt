/*
 * Holds a Serializable address with its LatLonPoint; every field is fixed at construction except
 * isSelected, which defaults to false.
 */
package com.caldalix.pickhim.data

import com.amap.api.services.core.LatLonPoint

import java.io.Serializable

class ShippingAddress(
        val title: String,
        val place: String,
        val province: String,
        val city: String,
        val county: String,
        val detail: String,
        val point: LatLonPoint,
        var isSelected: Boolean = false
) : Serializable
