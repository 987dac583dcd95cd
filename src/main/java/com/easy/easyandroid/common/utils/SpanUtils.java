/*
 * Builds a string whose first part and second part are shown in two different foreground colours.
 */
package com.easy.easyandroid.common.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/***
 * 获取文字颜色的Spanable
 */
public class SpanUtils {

    public static SpannableStringBuilder buildTwoColorText(@NonNull String aText, @NonNull String bText, @ColorInt int aColor, @ColorInt int bColor) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(aText + bText);
        // For aText "Score: " (7 chars) and bText "90" (2 chars) the spans cover 0..7 and 7..9;
        // INCLUSIVE_INCLUSIVE makes each span also colour text later inserted at its edges.
        spanBuilder.setSpan(new ForegroundColorSpan(aColor), 0, aText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(bColor), aText.length(), aText.length() + bText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

}
