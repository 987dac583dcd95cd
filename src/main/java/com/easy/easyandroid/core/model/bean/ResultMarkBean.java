/*
 * Holds the recording URL, the score result and a client-set processId for one evaluated answer.
 * Only processId has a setter; the other fields come from parsing.
 */
package com.easy.easyandroid.core.model.bean;

import java.io.Serializable;

/**
 * Result of one speech evaluation, parsed from the engine's JSON. processId is set by the client
 * to tie the result to its exam step. It is Serializable because AnswerBean holds it.
 */
public class ResultMarkBean implements Serializable {

    /**
     * 网络录音URL
     */
    private String audioUrl;

    /**
     * Can be null when the parsed JSON has no result object, so check it before reading overall.
     */
    private ResultBean result;

    private String processId;

    public String getAudioUrl() {
        return audioUrl;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * Also Serializable, because serializing the outer bean serializes this field along with it.
     */
    public static class ResultBean implements Serializable {

        /**
         * 总分
         */
        private double overall;

        public double getOverall() {
            return overall;
        }
    }
}
