package com.galnenix

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The route is composed inside GalneNixTheme so every screen gets its colour scheme.
        setContent {
            GalneNixTheme {
                KenaiRiverNowRoute()
            }
        }
    }
}
