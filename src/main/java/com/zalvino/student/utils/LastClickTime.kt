package com.zalvino.student.utils

import android.view.View

/**
 * Shared by every view: an accepted click on one view blocks all others within the interval.
 */
var lastClickTime = 0L

// Ignores clicks that arrive within [interval] ms of the last accepted click.
 fun View.clickNoRepeat(interval: Long = 500, action: (View) -> Unit) {
    setOnClickListener {
        val nowTime = System.currentTimeMillis()
        // If the clock went backwards, the click passes. Dropped clicks leave the timestamp
        // unchanged.
        if (lastClickTime != 0L && nowTime >= lastClickTime) {
            if (nowTime - lastClickTime < interval) {
                return@setOnClickListener
            }
        }
        lastClickTime = nowTime
        action.invoke(it)
    }
}
