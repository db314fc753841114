/*
 * Category name with view type defaulting 1 and position -1.
 */
package com.caldalix.pickhim.data

class CateMoreType {
    var viewType: Int = 1
    var cateName: String = ""
    var position: Int = -1
}
