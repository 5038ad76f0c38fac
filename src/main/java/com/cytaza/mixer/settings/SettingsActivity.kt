/*
 * Shows the signed-in account's email, or the not_signed_in text, read once in onCreate, so a
 * sign-in change shows only when the screen is created again.
 */
package com.cytaza.mixer.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaza.mixer.R
import com.obdavex.loginmodule.common.LoginModule
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * The settings screen: the signed-in account.
 */
class SettingsActivity : AppCompatActivity(R.layout.activity_settings) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings_account_textView.text =
            if (LoginModule.isSignedIn()) LoginModule.getInstance().userInfo.email else getString(R.string.not_signed_in)
    }

    companion object {
        /**
         * Takes no extras; the screen reads the account itself.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
