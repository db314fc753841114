/*
 * Exercises the store-list, collect and comment calls of RetrofitApi against the seeded backend,
 * each test starting again from the seed through SeededBackend. Paging and sorting are checked
 * through record ids, scores and minimum prices. Collecting and commenting run under a user logged
 * in with TestBackend.login first.
 */
package com.caldalix.pickhim.http

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentBackendTest : SeededBackend() {
    @Test
    fun storeListFilteredByCategoryAndPaged() {
        // category 1 (art) covers piano (store 1) and painting (store 2); nearest first from store 1's spot
        fun page(n: Int) = api.getStoreListForApp(n, 1, "120.13", "30.28", 1, "杭州市").execute().body()!!.data!!
        // Pages of one record: two stores in the category give total 2, one id per page, and page
        // 3 is empty.
        assertEquals(2, page(1).total)
        assertEquals(listOf(1), page(1).records.map { it.id })
        assertEquals(listOf(2), page(2).records.map { it.id })
        assertTrue(page(3).records.isEmpty())
    }

    @Test
    fun storeListSortedAsItsSortRowSays() {
        // sortType is the position of the sort row: 1 评分优先, 2 低价优先, 3 高价优先
        fun sorted(type: Int) = api.getStoreListForApp(1, 10, "120.13", "30.28", 0, "", "", "", type, "", "", "", "", "", "杭州市")
            .execute().body()!!.data!!.records
        // Each order is checked by comparing the returned values with the same values sorted, so
        // it covers only the up to 10 records of page 1.
        assertEquals(sorted(1).map { it.score }.sortedDescending(), sorted(1).map { it.score })
        assertEquals(sorted(2).map { it.storeMinPrice }.sorted(), sorted(2).map { it.storeMinPrice })
        assertEquals(sorted(3).map { it.storeMinPrice }.sortedDescending(), sorted(3).map { it.storeMinPrice })
    }

    @Test
    fun collectShowsInListByTypeUntilRemoved() {
        TestBackend.login("13800000003")
        fun collected() = api.getStoreCollectList(1, 20).execute().body()!!.data!!.records.map { it.id }
        assertTrue(api.collectSave(3, "store").execute().body()!!.success)
        assertTrue(3 in collected())
        assertTrue(api.collectRemove(3, "store").execute().body()!!.success)
        assertFalse(3 in collected())
    }

    @Test
    fun commentSavedIsFoundOnItsSource() {
        TestBackend.login("13800000003")
        val text = "comment " + System.nanoTime()
        // The saved comment must come back as the first record of its source's page.
        assertTrue(api.evalrecordSave(3, "cms", text, 0, 0, 0, "").execute().body()!!.success)
        val page = api.pageCommentForSource(3, "cms", 1, 10).execute().body()!!.data!!
        assertEquals(text, page.records!!.first().content)
        // Content of only blank space is refused.
        assertFalse(api.evalrecordSave(3, "cms", " ", 0, 0, 0, "").execute().body()!!.success)
    }
}
