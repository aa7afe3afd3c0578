/*
 * A ViewPager whose swiping can be turned on and off. Scrolling starts off because isScroll is
 * false. While it is off, the pager never intercepts touches, so its children get them first, and
 * any touch that reaches the pager is consumed without paging. setScroll switches between this and
 * normal ViewPager behaviour.
 */
package com.zalvino.student.mine.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoscrollVieWPager : ViewPager {
    private var isScroll = false
    private val isCanScroll = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)

    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // Returning false leaves drags with the child views instead of letting the pager take them
        // over for a swipe.
        return if (isScroll) super.onInterceptTouchEvent(ev) else false
    }

    /**
     * Consumes touches without paging while scrolling is disabled.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {

        return if (isScroll) super.onTouchEvent(ev) else true
    }

    /**
     * Only touch paging depends on this flag; setting currentItem in code still changes the page.
     */
    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }
}
