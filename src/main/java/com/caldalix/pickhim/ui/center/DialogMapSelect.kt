/*
 * Shows a title-less dialog that sends a Store's location to an external map app. onCreate
 * inflates the layout and wires the two map buttons to openGaoDeMap and openBaiDuMap, and the
 * third button only closes the dialog. Each open method builds a URI from the store's name and
 * coordinates and the current LocationService.address. It then asks Utils.isInstallByread whether
 * the target package is installed, and either dismisses and starts the activity or shows a toast.
 * The public store field is read only at click time, so reassigning it before a click changes the
 * destination.
 */
package com.caldalix.pickhim.ui.center

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.caldalix.pickhim.R
import com.caldalix.pickhim.data.Store
import com.caldalix.pickhim.service.LocationService
import com.caldalix.pickhim.utils.Utils

/**
 * The dialog is styled by the app's R.style.dialog theme, and the Store passed in is the location
 * handed to either map app.
 */
class DialogMapSelect(context: Context?, var store: Store) : Dialog(context, R.style.dialog) {
    lateinit var tvGaoDe: TextView
    lateinit var tvBaidu: TextView
    lateinit var tvSure: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, which is why this runs
        // ahead of setContentView at the end of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_map_select, null)
        tvGaoDe = view.findViewById<TextView>(R.id.tvGaoDe)
        tvBaidu = view.findViewById<TextView>(R.id.tvBaidu)
        tvSure = view.findViewById<TextView>(R.id.tvSure)

        tvGaoDe.setOnClickListener {
            openGaoDeMap()
        }
        tvBaidu.setOnClickListener {
            openBaiDuMap()
        }
        tvSure.setOnClickListener {
            this.dismiss()
        }

        this.setContentView(view)
    }

    fun openGaoDeMap() {
        // Store name and address go through Uri.encode so spaces or an ampersand cannot split the
        // query, while latitude and longitude are appended raw from their string form.
        val intent = Intent.getIntent("androidamap://viewMap?" +
                "sourceApplication=" + Uri.encode(LocationService.address.toString()) +
                "&poiname=" + Uri.encode(store.name) +
                "&lat=" + store.latitude +
                "&lon=" + store.longitude +
                "&dev=0")
        if (Utils.isInstallByread(context, "com.autonavi.minimap")) {//传入指定应用包名
            // The dialog closes only when the app exists; on the toast path it stays open so the
            // user can pick the other map.
            this.dismiss()
            context.startActivity(intent)
        } else {//未安装
            Toast.makeText(context, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show()
        }
    }

    fun openBaiDuMap() {
        // The part after "#Intent;" is parsed by Intent.getIntent as extras of the Intent itself,
        // naming the scheme and the package that should receive the marker URI.
        val intent = Intent.getIntent("intent://map/marker?" +
                "location=" + store.latitude + "," + store.longitude +
                "&title=" + Uri.encode(store.name) +
                "&content=" + Uri.encode(LocationService.address.toString()) +
                "&src=" + Uri.encode(store.name) + "|选他嘛#Intent;" +
                "scheme=bdapp;" +
                "package=com.baidu.BaiduMap;end")
        if (Utils.isInstallByread(context, "com.baidu.BaiduMap")) {//传入指定应用包名
            this.dismiss()
            context.startActivity(intent)
        } else {//未安装
            Toast.makeText(context, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show()
        }
    }
}
