/*
 * Serializable value holder for one answer: two string identifiers, the network URL of a
 * recording, a numeric score and an extra ResultMarkBean. Each field has a plain getter and
 * setter, and no method checks or transforms the values.
 */
package com.easy.easyandroid.core.model.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {

    private String smallId;

    private String processId;

    /**
     * 网络录音URL
     */
    private String audioURL;

    /**
     * Primitive double, so it reads 0.0 until it is set.
     */
    private double score;

    private ResultMarkBean ext;

    public String getSmallId() {
        return smallId;
    }

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public ResultMarkBean getExt() {
        return ext;
    }

    public void setExt(ResultMarkBean ext) {
        this.ext = ext;
    }

}
