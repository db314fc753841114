/*
 * Tracks a one-based page number and a page size, 10 by default; setFirstPage resets the page to 1
 * and nextPage advances it by one.
 */
package com.jalletro.bean

class Page {
    var page = DEFAULT_FIRST_PAGE
    var pageSize = DEFAULT_PAGE_SIZE
    /**
     * JvmName is needed because the property getters already take the JVM names getPage and
     * getPageSize.
     */
    @JvmName("pageNow") fun getPage() = page
    @JvmName("pageSizeNow") fun getPageSize() = pageSize

    fun setFirstPage() {
        page = DEFAULT_FIRST_PAGE
    }

    fun nextPage() {
        page++
    }

    companion object {
        val DEFAULT_PAGE_SIZE = 10
        val DEFAULT_FIRST_PAGE = 1
    }

}
