package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * TabLayout, 选中监听回调 TabItem
 */
public class CustomTabLayout extends TabLayout {

    /**
     * Only the XML inflation constructor exists, so the view is created from a layout.
     */
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another listener and leaves earlier ones in place. A new TabItem is made for
     * every event, so items cannot be compared by identity across callbacks.
     */
    public void addOnTabSelectListener(final TabSelectListener listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected(new TabItem(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(new TabItem(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselected(new TabItem(tab));
            }
        });
    }

    public interface TabSelectListener {
        void onTabSelected(TabItem item);

        void onTabUnselected(TabItem item);

        void onTabReselected(TabItem item);
    }

    public static class TabItem {
        private final Tab tab;

        TabItem(Tab tab) {
            this.tab = tab;
        }

        /**
         * Reads the position from the wrapped tab on each call, so it reflects the tab's position
         * at that moment.
         */
        public int getPosition() {
            return tab.getPosition();
        }
    }
}
