/*
 * Carries a unit's score from a response. data holds the total, the high score flag and a list of
 * per-type rows. Each row implements MultiItemEntity so it can sit in a multi-type adapter list,
 * and serial is the one row field the client writes.
 */
package com.easy.easyandroid.core.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Score of a finished unit: the user's total, the high score flag and one row per question type.
 */
public class ScoreBean extends BaseBean {

    private ScoreData data;

    public ScoreData getData() {
        return data;
    }

    public static class ScoreData {

        /**
         * The unit total as a double, so it may carry a fraction.
         */
        private double totalScore;

        /**
         * "1" 为高分
         */
        private String levelScore;

        /**
         * Null if the response sends no list; nothing here swaps in an empty one.
         */
        private List<Score> list;

        public double getTotalScore() {
            return totalScore;
        }

        public String getLevelScore() {
            return levelScore;
        }

        public List<Score> getList() {
            return list;
        }

        /**
         * Score row of one question type. The serial number is set by the client.
         */
        public static class Score implements MultiItemEntity {

            private String questionsTypeName;

            /**
             * score and totalScore are returned as given; nothing here checks one against the
             * other.
             */
            private double score;

            private double totalScore;

            /**
             * Not filled from the response; it stays 0 until setSerial is called.
             */
            private int serial;

            public String getQuestionsTypeName() {
                return questionsTypeName;
            }

            public double getScore() {
                return score;
            }

            public double getTotalScore() {
                return totalScore;
            }

            public int getSerial() {
                return serial;
            }

            public void setSerial(int serial) {
                this.serial = serial;
            }

            @Override
            public int getItemType() {
                // The adapter picks the score row layout by this value, so it must differ from
                // the total score header's item type.
                return 0x231;
            }
        }
    }
}
