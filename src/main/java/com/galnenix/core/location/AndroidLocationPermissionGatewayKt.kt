package com.galnenix.core.location

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Walks down ContextWrapper layers to the first Activity. Returns null when the chain ends without
 * one.
 */
fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
