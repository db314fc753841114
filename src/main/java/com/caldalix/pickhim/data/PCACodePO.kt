/*
 * Immutable code-and-name node whose children are CCodePO entries; equality compares all three
 * values.
 */
package com.caldalix.pickhim.data

data class PCACodePO(
    val code: String,
    val name: String,
    val children: List<CCodePO>
    )
