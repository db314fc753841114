package com.caldalix.pickhim.ui.business

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import com.caldalix.pickhim.data.MessageEvent
import com.caldalix.pickhim.utils.JSTool
import kotlinx.android.synthetic.main.activity_detail_webview.*

/**
 * 修改商家资料 (extra id: the store id): the H5 page storeInfoEdit.html. The page picks the store's
 * place through BusinessInfoMapActivity.
 */
class BusinessEditInfoActivity : BusinessWebActivity() {
    override val page = "storeInfoEdit.html"
    override val addTitle = "修改资料"
    override val editTitle = "修改资料"
    override val doneEvent = MessageEvent.MSG_CHANGE_BUS_INFO

    override fun bridge() = MapBridge()

    inner class MapBridge : JSBridgeInterface(this@BusinessEditInfoActivity, webview) {
        /** Opens the map; the place picked there goes to the page's setAddress. */
        @JavascriptInterface
        fun jsSelectAddress() {
            startActivityForResult(Intent(this@BusinessEditInfoActivity, BusinessInfoMapActivity::class.java), 1)
        }
    }

    // The map answers "lng,lat,title,place+detail" as AddressUrl.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            JSTool(this, webview).invokeJs("setAddress", data.getStringExtra("AddressUrl") ?: "")
        }
    }
}
