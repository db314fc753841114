/*
 * Extends BaseResponse with a data field holding one Article, null until set.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Article

class ArticleDetailResponse: BaseResponse() {
    var data : Article?=null
}
