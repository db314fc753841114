/*
 * Extends BaseResponse with a data field holding an ArticleData, null until set.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.ArticleData

class ArticleResponse:BaseResponse() {
    var data: ArticleData?=null
}
