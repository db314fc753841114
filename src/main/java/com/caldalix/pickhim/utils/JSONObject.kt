package com.caldalix.pickhim.utils

/**
 * org.json's JSONObject plus getInt with a default for a missing or non-numeric field.
 */
class JSONObject(json: String) : org.json.JSONObject(json) {

    fun getInt(name: String, defaultValue: Int): Int = optInt(name, defaultValue)
}
