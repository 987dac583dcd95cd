/*
 * Holds one unit row from a list response; it is read-only, since there are no setters.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * One exam unit of a unit list. Status is one of Play, Replay, Locked and Pay.
 */
public class UnitBean {

    private String id;

    /**
     * 资源版本
     */
    private String version;

    /**
     * A plain String, so a test for Play, Replay, Locked or Pay has to match the exact text.
     */
    private String status;

    private String title;

    private String desc;

    /**
     * progress is a String while score and totalScore are doubles, so progress is handled as text.
     */
    private String progress;

    private String icon;

    private double score;

    private double totalScore;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getProgress() {
        return progress;
    }

    public String getIcon() {
        return icon;
    }

    public double getScore() {
        return score;
    }

    public double getTotalScore() {
        return totalScore;
    }
}
