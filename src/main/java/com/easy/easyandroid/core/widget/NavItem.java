/*
 * Holds the data for one navigation entry: a drawable resource id, a title, a tag and a target
 * class. All four are set once in the constructor and are only read back through getters, since
 * the class has no setters.
 */
package com.easy.easyandroid.core.widget;

import android.support.annotation.DrawableRes;

public class NavItem {
    @DrawableRes
    private int iconRes;
    private String title;
    private String tag;
    private Class targetClass;

    public NavItem(@DrawableRes int iconRes, String title, String tag, Class target) {
        this.iconRes = iconRes;
        this.title = title;
        this.tag = tag;
        this.targetClass = target;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTag() {
        return tag;
    }
}
