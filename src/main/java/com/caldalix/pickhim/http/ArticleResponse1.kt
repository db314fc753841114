/*
 * Extends BaseResponse with a nullable list of Article objects as its data.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Article

class ArticleResponse1:BaseResponse() {
    var data: ArrayList<Article>?=null
}
