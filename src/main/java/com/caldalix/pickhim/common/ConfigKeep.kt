/*
 * Wraps one private SharedPreferences file named config behind typed get and put calls, using a
 * single shared editor. init must be called before any other member because both handles are
 * lateinit, and App.onCreate calls it first. Each put writes through the shared editor and commits
 * at once, so the value is on disk when the call returns.
 */
package com.caldalix.pickhim.common

import android.content.Context
import android.content.SharedPreferences

import com.caldalix.pickhim.service.LocationService

/**
 * @description 配置文件
 */
object ConfigKeep {
    lateinit var editor: SharedPreferences.Editor
    lateinit var preferences: SharedPreferences
    var KEY_USERID = "userID"
    var KEY_USERTOKEN = "Authentication"
    var KEY_city = "city"
    var KEY_latitude = "latitude"
    var KEY_longitude = "longitude"
    fun init(appContext: Context) {
        preferences = appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }
    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.commit()
    }

    fun getString(key: String, defalutValue: String): String {
        return preferences.getString(key, defalutValue)
    }

    val latitude: String get() {
        // When no latitude is stored, this returns LocationService's current latitude as a string,
        // so callers get a value even before one is saved.
        return getString(KEY_latitude, LocationService.latitude.toString())
    }
    val longitude: String get() = getlongitude()
    fun getlongitude(): String {
        // Uses the same fallback as latitude, but with LocationService.longitude.
        return getString(KEY_longitude, LocationService.longitude.toString())
    }
    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }


    fun getInt(key: String, defalutValue: Int): Int {
        return preferences.getInt(key, defalutValue)
    }

    fun getBoolean(key: String, defalutValue: Boolean): Boolean {
        return preferences.getBoolean(key, defalutValue)
    }



}
