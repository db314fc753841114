/*
 * Keeps only the user id in a private SharedPreferences file and answers whether an id is stored.
 * writeUserInfo first blanks the id, then writes the new one with commit. readUserInfo returns the
 * shared User instance when an id is present and null otherwise, loading no fields from storage.
 */
package com.jalletro.bean

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.caldalix.pickhim.data.User

class SharedUser(context: Context) {
    var shared: SharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
    var editor: SharedPreferences.Editor

    /**
     * Presence is judged by a non-empty string, so the empty string written by clearUserInfo
     * counts as no user.
     */
    val isExistUserInfo: Boolean
        get() = !TextUtils.isEmpty(this.shared.getString(key_userId, ""))

    init {
        this.editor = this.shared.edit()
    }

    fun writeUserInfo(user: User) {
        clearUserInfo()
        this.editor.putString(key_userId, user.id.toString())
        this.editor.commit()
    }

    fun readUserInfo(): User? {
        // The shared instance is returned as it is; nothing read here is put into it.
        val user = User.getInstance()
        try {
            if (!this.isExistUserInfo) {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return user
    }

    fun clearUserInfo(): Boolean {
        try {
            this.editor.putString(key_userId, "")
            this.editor.commit()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    companion object {

        /**
         * 用户信息
         */
        val USER_INFO = "user_info"

        /**
         * 用户ID
         */
        val key_userId = "userid"
    }

}
