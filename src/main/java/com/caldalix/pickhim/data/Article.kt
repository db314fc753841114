/*
 * Article record with category, content, pictures and counters; pictures and category stay null
 * until set.
 */
package com.caldalix.pickhim.data

import java.util.ArrayList

class Article {
    var addtime: String = ""
    var articlecategory: Category? = null
    var content: String = ""
    var author: String = ""
    var scancount: Int = 0
    var picture: String = ""
    var source: String = ""
    var isdelete: Int = 0
    var pictures: ArrayList<String>? = null
    /**
     * Typed as Boolean from the false literal.
     */
    var iscollect =false
    var expiretime: String = ""
    var commentcount: Int = 0
    var subtitle: String = ""
    var id: Int = 0
    var categoryId: Int = 0
    var title: String = ""
}
