/*
 * Keeps server results as text files under the app's temp directories, one file per key
 * combination, so screens can show cached data offline. Readers return null and writers do nothing
 * when any exception is thrown; the exception is only printed. Scores are stored per project and
 * task as a JSON array of ResultMarkBean, where saveScore reads the file back through
 * loadScoreJson, merges one entry by processId and rewrites the whole array. deleteAllScores reads
 * the cached simulation detail to find which score files to remove, so it only works while that
 * detail file still exists.
 */
package com.easy.easyandroid.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作品的保存，加载，删除
 */

public class ResultFileUtils {


    public static String readAllUnits(String provinceId, String cityId, String gradeId) {
        try {
            // With provinceId "11", cityId "2" and gradeId "7" the path is simulationTempDir +
            // "simulations_11_2_7.tmp", and saveAllUnits writes to the same name.
            String simulationResult = FileUtils.readTextFile(AppDirectories.simulationTempDir + "simulations_" + provinceId + "_" + cityId + "_" + gradeId + ".tmp", "utf8");
            return simulationResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //保存simulation
    public static void saveAllUnits(String provinceId, String cityId, String gradeId, @NonNull String simulationResult) {
        try {
            // An empty or null result is not written, so an older cached file survives a blank
            // response.
            if (!TextUtils.isEmpty(simulationResult)) {
                FileUtils.writeTextFile(AppDirectories.simulationTempDir + "simulations_" + provinceId + "_" + cityId + "_" + gradeId + ".tmp", simulationResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载simulation的详情
     */
    public static String loadSimulationDetail(String simulationId) {
        try {
            String simulationResult = FileUtils.readTextFile(AppDirectories.simulationSourceDetailTempDir + "simulation_detail_" + simulationId + ".tmp", "utf8");
            return simulationResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存simulation的详情
     */
    public static void saveUnitDetail(String simulationId, String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                FileUtils.writeTextFile(AppDirectories.simulationSourceDetailTempDir + "simulation_detail_" + simulationId + ".tmp", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除simulation的详情
     */
    public static void deleteUnitDetail(String simulationId) {
        try {
            DownloadUtils.deleteFile(AppDirectories.simulationSourceDetailTempDir + "simulation_detail_" + simulationId + ".tmp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存学生的评分
     *
     * @param scoreBean     需要保存的评分实体
     * @param projectId     单元的id
     * @param catalogTaskId 作品的任务id
     */
    public static void saveScore(ResultMarkBean scoreBean, String projectId, String catalogTaskId) {
        if (scoreBean != null) {
            try {
                // The existing file is read first so the new score is merged rather than
                // overwriting earlier scores for other processes.
                String result = loadScoreJson(projectId, catalogTaskId);
                Gson gson = new Gson();
                List<ResultMarkBean> scoreList;
                if (TextUtils.isEmpty(result)) {
                    scoreList = new ArrayList<>();
                } else {
                    ResultMarkBean[] resultArray = gson.fromJson(result, ResultMarkBean[].class);
                    scoreList = new ArrayList<>(Arrays.asList(resultArray));
                }
                // An entry with the same processId is replaced at its old index so the list keeps
                // its order; a new processId is appended at the end.
                if (scoreList.size() > 0) {
                    int index = indexOfProcess(scoreList, scoreBean);
                    if (index == -1) {
                        scoreList.add(scoreBean);
                    } else {
                        scoreList.remove(index);
                        scoreList.add(index, scoreBean);
                    }
                } else {
                    scoreList.add(scoreBean);
                }
                result = gson.toJson(scoreList);
                // The name has an extra "_" before ".tmp", e.g. "score_5_9_.tmp"; loadScores,
                // loadScoreJson and deleteScore build the same name and must keep matching it.
                FileUtils.writeTextFile(AppDirectories.specialTempDir + "score_" + projectId + "_" + catalogTaskId + "_" + ".tmp", result);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Linear search comparing processId with equals; returns the first match, or -1 if none, and
     * calls getProcessId on scoreBean, so its processId must be set.
     */
    public static int indexOfProcess(List<ResultMarkBean> scoreList, ResultMarkBean scoreBean) {
        for (int i = 0; i < scoreList.size(); i++) {
            ResultMarkBean resultMarkBean = scoreList.get(i);
            if (scoreBean.getProcessId().equals(resultMarkBean.getProcessId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 在本地获取评分列表
     *
     * @param projectId     单元的id
     * @param catalogTaskId 作品的任务id
     */
    public static List<ResultMarkBean> loadScores(String projectId, String catalogTaskId) {
        try {
            String result = FileUtils.readTextFile(AppDirectories.specialTempDir + "score_" + projectId + "_" + catalogTaskId + "_" + ".tmp", "utf8");
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ResultMarkBean[] resultArray = gson.fromJson(result, ResultMarkBean[].class);
                // The parsed array is copied into an ArrayList so the caller gets a list it can
                // change in size.
                List<ResultMarkBean> scoreList = new ArrayList<>(Arrays.asList(resultArray));
                return scoreList;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Null is returned both for a missing or empty file and for a parse error.
        return null;
    }

    /**
     * 在本地获取评分列表的json
     *
     * @param projectId     单元的id
     * @param catalogTaskId 作品的任务id
     */
    public static String loadScoreJson(String projectId, String catalogTaskId) {
        try {
            String scoreJson = FileUtils.readTextFile(AppDirectories.specialTempDir + "score_" + projectId + "_" + catalogTaskId + "_" + ".tmp", "utf8");
            return scoreJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 本地删除该simulation下所有作品的评分
     */
    public static void deleteAllScores(String simulationId) {
        // Score files are found through the result ids in the cached simulation detail; with no
        // detail file nothing is deleted.
        String result = loadSimulationDetail(simulationId);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            UnitDetailBean unitDetailBean = gson.fromJson(result, UnitDetailBean.class);
            UnitDetailBean.DataBean dataBean = unitDetailBean.getData();
            if (dataBean != null) {
                List<UnitDetailBean.DataBean.ResultBean> resultBeans = dataBean.getResult();
                if (ListUtils.isNotEmpty(resultBeans)) {
                    for (UnitDetailBean.DataBean.ResultBean resultBean : resultBeans) {
                        // The simulationId is passed as the projectId, so this removes exactly the
                        // files named "score_<simulationId>_<resultId>_.tmp".
                        deleteScore(simulationId, resultBean.getId());
                    }
                }
            }
        }
    }

    /**
     * 本地删除单个的学生学生特殊作品的评分
     *
     * @param projectId     单元
     * @param catalogTaskId task
     */
    public static void deleteScore(String projectId, String catalogTaskId) {
        try {
            DownloadUtils.deleteTempFile(AppDirectories.specialTempDir + "score_" + projectId + "_" + catalogTaskId + "_" + ".tmp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取本地特殊作品详情
     */
    public static String readSpecialUnits(String specialId, String provinceId, String cityId, String gradeId) {
        try {
            String catalogResult = FileUtils.readTextFile(AppDirectories.specialTempDir + "special_" + specialId + "_" + provinceId + "_" + cityId + "_" + gradeId + ".tmp", "utf8");
            return catalogResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //保存特殊作品详情
    public static void saveSpecialUnits(String specialId, String provinceId, String cityId, String gradeId, @NonNull String specialJson) {
        try {
            if (!TextUtils.isEmpty(specialJson)) {
                FileUtils.writeTextFile(AppDirectories.specialTempDir + "special_" + specialId + "_" + provinceId + "_" + cityId + "_" + gradeId + ".tmp", specialJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void saveAbout(String aboutResult) {
        try {
            // Unlike the other save methods, there is no empty check, so an empty or null
            // aboutResult goes straight to writeTextFile.
            FileUtils.writeTextFile(AppDirectories.filesTempDir + "about.tmp", aboutResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadAbout() {
        try {
            // The one-argument readTextFile is used here, so the encoding is whatever FileUtils
            // uses by default.
            String about = FileUtils.readTextFile(AppDirectories.filesTempDir + "about.tmp");
            return about;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
