package com.selvazo.dating.screen.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: hosts [StartFragment], which checks the saved session and opens the main or the
 * login screen.
 */
class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores StartFragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, StartFragment()).commit()
        }
    }
}
