/*
 * Shows a notice dialog layout with two buttons: cancel just closes it, continue opens the login
 * screen and then closes it. init runs both on creation and when an existing instance gets a new
 * intent, so the handlers are wired either way.
 */
package com.caldalix.pickhim.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.user.UserLoginActivity

class LoginExitActivity:Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_other_login_notice)
        init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        init()
    }
    fun init() {
        findViewById<TextView>(R.id.tv_canle).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_continue).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginExitActivity,UserLoginActivity().javaClass))
                finish()
            }
        })
    }

}
