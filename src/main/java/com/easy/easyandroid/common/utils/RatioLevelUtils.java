/*
 * Converts a correct-to-total ratio into a level from 1 to 5.
 */
package com.easy.easyandroid.common.utils;

public class RatioLevelUtils {
    public static float getRatioLevel(double corrents, double totals) {
        float ratios = 0;//正确率结果
        // The bounds are inclusive: 7 of 10 is 70 percent, giving 2. A zero total fails every
        // comparison and gives 5.
        double ratio = (corrents / totals) * 100;
        if (ratio <= 50) {
            ratios = 1;
        } else if (ratio <= 70) {
            ratios = 2;
        } else if (ratio <=80) {
            ratios = 3;
        } else if (ratio <= 90) {
            ratios = 4;
        } else {
            ratios = 5;
        }
        return ratios;
    }
}
