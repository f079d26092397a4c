/*
 * Reads the session once in onCreate and fills two text views, so the values shown are those
 * stored when the screen opened.
 */
package com.tormelor.rota_management

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tormelor.R
import com.tormelor.util.UserSession

/**
 * Shows the signed-in user's name and email from the stored session.
 */
class ProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val userDetails = UserSession(this).getUserDetails()
        // A missing key shows an empty field instead of the text null.
        findViewById<TextView>(R.id.txtProfileName).text = userDetails["name"] ?: ""
        findViewById<TextView>(R.id.txtProfileEmail).text = userDetails["email"] ?: ""
        // Back only finishes this activity.
        findViewById<ImageButton>(R.id.back_button).setOnClickListener { finish() }
    }
}
