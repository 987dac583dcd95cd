/*
 * Holds a high-score flag, a group total and a total score. The constructor sets all three
 * together, and accessors read or replace them later. As a MultiItemEntity it reports a fixed item
 * type to a multi-type list adapter.
 */
package com.easy.easyandroid.core.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TotalScoreBean implements MultiItemEntity {

    private boolean highScore;

    private double groupTotal;

    private double totalScore;

    public TotalScoreBean(boolean highScore, double groupTotal, double totalScore) {
        this.highScore = highScore;
        this.groupTotal = groupTotal;
        this.totalScore = totalScore;
    }

    public double getGroupTotal() {
        return groupTotal;
    }

    public void setGroupTotal(double groupTotal) {
        this.groupTotal = groupTotal;
    }

    public boolean isHighScore() {
        return highScore;
    }

    public void setHighScore(boolean highScore) {
        this.highScore = highScore;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    @Override
    public int getItemType() {
        // The same constant is returned for every instance, so the adapter treats all of these
        // items as one item type.
        return 0x21b;
    }

}
