package com.caldalix.pickhim.ui.business

import com.caldalix.pickhim.data.MessageEvent

/**
 * 修改商家资料 (extra id: the store id): the H5 page storeInfoEdit.html.
 */
class BusinessEditInfoActivity : BusinessWebActivity() {
    override val page = "storeInfoEdit.html"
    override val addTitle = "修改资料"
    override val editTitle = "修改资料"
    override val doneEvent = MessageEvent.MSG_CHANGE_BUS_INFO
}
