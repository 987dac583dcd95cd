/*
 * A ViewPager whose swipe paging can be switched off. It starts disabled, because scrollEnabled
 * defaults to false.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 添加滑动开关逻辑
 */
public class ExpandViewPager extends ViewPager {
    private boolean scrollEnabled;

    public ExpandViewPager(@NonNull Context context) {
        super(context);
    }

    public ExpandViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting lets child views keep receiving touches while paging is off.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning true consumes the gesture, so the pager does not move and the touch is not
        // handed back to the parent.
        return true;
    }

    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
