/*
 * Carries one unit's detail from a response as a tree. DataBean holds the resource zip URL and the
 * questions, each question holds small questions, and each small question holds its ordered steps.
 * A step keeps display data in infoData and speech evaluation settings in oralType. Every class
 * from ResultBean down implements Serializable so a question can be passed in one piece. DataBean
 * and the outer bean do not, so only a question and what it holds can be passed that way.
 */
package com.easy.easyandroid.core.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one unit: the resource zip URL and its questions. The questions are passed between
 * screens as Serializable, so every class from ResultBean down is Serializable.
 */
public class UnitDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Not Serializable, unlike every class it holds, so pass a single ResultBean between screens
     * rather than this object.
     */
    public static class DataBean {

        /**
         * 资源压缩包地址
         */
        private String resourceURL;

        /**
         * The unit's questions, kept in response order; null if the response has none.
         */
        private List<ResultBean> result;

        public String getResourceURL() {
            return resourceURL;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * One question. Its file names resolve inside the folder named by its id.
         */
        public static class ResultBean implements Serializable {

            private String id;

            private String name;

            /**
             * enName is a second title beside name; both are read-only.
             */
            private String enName;

            private PaperTitleBean paperTitle;

            /**
             * Each small question carries its own steps in processList, so reaching every step of
             * a question means walking both lists.
             */
            private List<SmallListBean> smallList;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getEnName() {
                return enName;
            }

            public PaperTitleBean getPaperTitle() {
                return paperTitle;
            }

            public List<SmallListBean> getSmallList() {
                return smallList;
            }

            public static class PaperTitleBean implements Serializable {

                private String content;

                private String audioURL;

                public String getContent() {
                    return content;
                }

                public String getAudioURL() {
                    return audioURL;
                }
            }

            public static class SmallListBean implements Serializable {

                private String id;

                /**
                 * 小题满分
                 */
                private double score;

                /**
                 * Steps, kept in the order the response lists them.
                 */
                private List<ProcessListBean> processList;

                public String getId() {
                    return id;
                }

                public double getScore() {
                    return score;
                }

                public List<ProcessListBean> getProcessList() {
                    return processList;
                }

                /**
                 * One step of a small question. processTypeId picks the screen it becomes.
                 */
                public static class ProcessListBean implements Serializable {

                    private String id;

                    /**
                     * A String code rather than a number, so matching it is a text comparison.
                     */
                    private String processTypeId;

                    /**
                     * infoData and oralType are separate objects, and either one is null when the
                     * response leaves it out.
                     */
                    private InfoDataBean infoData;

                    private OralTypeBean oralType;

                    public String getId() {
                        return id;
                    }

                    public String getProcessTypeId() {
                        return processTypeId;
                    }

                    public InfoDataBean getInfoData() {
                        return infoData;
                    }

                    public OralTypeBean getOralType() {
                        return oralType;
                    }

                    public static class InfoDataBean implements Serializable {

                        private String content;

                        private String audioURL;

                        /**
                         * Kept apart from content; showType says whether the step shows video, an
                         * image or text.
                         */
                        private String showTxt;

                        /**
                         * "0" video file, "1" image file, "2" text
                         */
                        private String showType;

                        /**
                         * 重复次数
                         */
                        private int count;

                        /**
                         * 时长（秒）
                         */
                        private int timeCount;

                        /**
                         * An int, unlike the double score of SmallListBean; mixing the two in
                         * arithmetic widens this value to double.
                         */
                        private int score;

                        public String getContent() {
                            return content;
                        }

                        public String getAudioURL() {
                            return audioURL;
                        }

                        public String getShowTxt() {
                            return showTxt;
                        }

                        public String getShowType() {
                            return showType;
                        }

                        public int getCount() {
                            return count;
                        }

                        /**
                         * Returns 0 when the response omits the value, since the field is a
                         * primitive int; getCount behaves the same way.
                         */
                        public int getTimeCount() {
                            return timeCount;
                        }

                        public int getScore() {
                            return score;
                        }
                    }

                    /**
                     * Settings handed to the speech evaluation. key, answerTxt and points are
                     * lists separated by '#'.
                     */
                    public static class OralTypeBean implements Serializable {

                        /**
                         * Id of the evaluation settings, separate from the step's own id.
                         */
                        private String id;

                        /**
                         * refText is a single text; the '#' lists are key, answerTxt and points.
                         */
                        private String refText;

                        private String quest_ans;

                        /**
                         * A '#' list: for example "a#b#c" holds three entries and "a" holds one.
                         */
                        private String key;

                        private String answerTxt;

                        private String points;

                        /**
                         * precision is a double and rateScale a float, so the two are stored at
                         * different precision.
                         */
                        private double precision;

                        private float rateScale;

                        /**
                         * An int, like InfoDataBean.score.
                         */
                        private int score;

                        public String getId() {
                            return id;
                        }

                        public String getRefText() {
                            return refText;
                        }

                        public String getQuest_ans() {
                            return quest_ans;
                        }

                        public String getKey() {
                            return key;
                        }

                        public String getAnswerTxt() {
                            return answerTxt;
                        }

                        public String getPoints() {
                            return points;
                        }

                        public double getPrecision() {
                            return precision;
                        }

                        public float getRateScale() {
                            return rateScale;
                        }

                        public int getScore() {
                            return score;
                        }
                    }
                }
            }
        }
    }
}
