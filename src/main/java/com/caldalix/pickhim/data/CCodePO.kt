/*
 * Immutable code and name with a list of AddressInfoPO children.
 */
package com.caldalix.pickhim.data

data class CCodePO(
    val code: String,
    val name: String,
    val children: List<AddressInfoPO>
)
