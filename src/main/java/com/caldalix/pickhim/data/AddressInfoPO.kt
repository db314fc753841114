/*
 * Address item with a code and a name; pickers display its name.
 */
package com.caldalix.pickhim.data

import com.contrarywind.interfaces.IPickerViewData

/**
 * 地址
 */
data class AddressInfoPO(
    val code: String,
    val name: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
