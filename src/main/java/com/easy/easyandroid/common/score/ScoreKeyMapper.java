/*
 * Maps a question type code from the question-bank data to a score key string by exact string
 * match.
 */
package com.easy.easyandroid.common.score;

/**
 * 分数 key 映射器
 */
public class ScoreKeyMapper {

    /**
     * 将题库数据的 type 说明符映射到评分 key，未知类型按句子评分处理
     *
     * @param questionTypeSpecifier 题库数据中的 type 字段
     * @return 对应的评分 key
     */
    public static String toScoreKey(String questionTypeSpecifier) {
        // A null specifier throws NullPointerException, since a switch on a String dereferences
        // it; any unlisted code, such as "7" or " 1", falls to the default and yields the same key
        // as "2".
        switch (questionTypeSpecifier) {
            case "1":
                return "en.word.score";
            case "2":
                return "en.sent.score";
            case "3":
                return "en.pred.score";
            case "4":
                return "en.choc.score";
            case "5":
                return "en.pqan.score";
            case "6":
                return "en.pict.score";
            case "12":
                return "en.alpha.score";
            case "13":
                return "en.sent.rec";
            case "14":
                return "en.pcha.score";
            case "15":
                return "en.retell.score";
            case "16":
                return "en.pche.score";
            default:
                return "en.sent.score";
        }
    }
}
