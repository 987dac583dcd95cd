/*
 * Wraps a TypedArray together with the Context that produced it, so drawables can be resolved
 * through AppCompatResources. Callers obtain it, read values by index, then call recycle once and
 * stop reading.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;

public class StyledAttributes {

    private final TypedArray typedArray;
    private final Context context;

    public static StyledAttributes obtain(Context context, AttributeSet csAttributes, int[] attrs) {
        // Uses the two-argument overload, so no default style attribute or style resource is
        // applied.
        return new StyledAttributes(context, context.obtainStyledAttributes(csAttributes, attrs));
    }

    private StyledAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;

    }

    public Drawable getDrawable(int index) {
        // A non-zero resource id goes through AppCompatResources, which can load vector drawables
        // on older platforms. An inline value with no id falls through to TypedArray.getDrawable,
        // which returns null when the index is absent.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // We have a value...
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        // Else return the TypedArray value
        return typedArray.getDrawable(index);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
