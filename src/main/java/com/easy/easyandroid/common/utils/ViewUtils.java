/*
 * Small helpers that restyle views: one tints the filled stars of a RatingBar, the other gives a
 * view a touch-feedback background as well as a click listener.
 */
package com.easy.easyandroid.common.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.RatingBar;

import com.easy.easyandroid.R;

/****
 * View操作类
 */
public class ViewUtils {
    public static void setRatingColor(@NonNull RatingBar ratingBar, int color) {
        try {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            // Only the layer at index 2 of the progress drawable is tinted; a drawable that is not
            // a LayerDrawable or has fewer layers throws, and the exception is just printed.
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static void setSelectableClick(@NonNull View view, @NonNull View.OnClickListener clickListener) {
        // Below API 21 the view keeps its own background and only gets the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectableItemBackground attribute to a resource id, with true
            // following references to the final resource.
            view.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            view.setBackgroundResource(outValue.resourceId);
        }
        view.setOnClickListener(clickListener);
    }
}
