/*
 * Records how far the user got in an exam: the group, the question and the position reached. The
 * three-argument constructor fills these and leaves id null, while the empty constructor leaves
 * position at 0.
 */
package com.easy.easyandroid.core.model.bean;

/**
 * 考试进度 (greenDAO entity)
 */
public class ProcessBean {

    private Long id;

    private String groupId;

    private String questionId;

    /**
     * An int, so an unset position reads as 0 rather than null, unlike the String fields.
     */
    private int position;

    public ProcessBean() {
    }

    public ProcessBean(String groupId, String questionId, int position) {
        this.groupId = groupId;
        this.questionId = questionId;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
