package com.caldalix.xianmiji.http

import com.caldalix.pickhim.common.ConfigKeep

fun getUserToken(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "")
    }

    /**
     * Returns 0 when no user id has been saved.
     */
    fun getUserId(): Int {
        return ConfigKeep.getInt(ConfigKeep.KEY_USERID, 0)
    }


    fun getCity(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_city, "")
    }

    fun getLatitude(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_latitude, "")
    }

    fun getLongitude(): String {
        return ConfigKeep.getString(ConfigKeep.KEY_longitude, "")
    }

    /**
     * Unlike the other string getters, falls back to "1" rather than an empty string.
     */
    fun getMiRegId(): String {
        return ConfigKeep.getString("mRegId", "1")
    }

    fun getBusinessStoreId(): Int {
        return ConfigKeep.getInt("sid", 0)
    }
