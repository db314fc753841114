/*
 * Wraps a nullable PayInfo, null until assigned by the caller.
 */
package com.caldalix.pickhim.data

class RechargeSave {
    var payInfo: PayInfo? = null
}
