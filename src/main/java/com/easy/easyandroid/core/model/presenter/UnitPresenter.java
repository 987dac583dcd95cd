/*
 * Manages the simulation-training unit list for the stored province, city and grade. It shows the
 * list from a local cache, refreshes it from the server, and downloads, unzips, opens and deletes
 * each unit's resources. When the server list differs from the cache, it is saved, and each unit's
 * version is compared with the value stored in preferences at download time. Outdated units found
 * on disk are deleted together with their scores, detail, progress and version. A download keeps
 * its Call in call, extraction runs as an UnzipTask reporting through unzipHandler, and release
 * cancels both and drops pending messages.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.MessageHandler;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.PreferenceUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.common.utils.UnzipTask;
import com.easy.easyandroid.core.contract.UnitView;
import com.easy.easyandroid.core.model.bean.AllUnitsBean;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.UnitBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.Call;

public class UnitPresenter {

    private UnitView view;
    private ApiRepository model;
    /**
     * The same Gson output is used for caching and for detecting changes by string comparison.
     */
    private final Gson gson;
    private String currentUnitId;  // 当前模块id

    private Call call;    // 下载请求的call
    private UnzipTask task;   // 解压任务


    public UnitPresenter(UnitView view) {
        this.view = view;
        model = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
        gson = new Gson();
    }


    /**
     * 刷新全部仿真实训模块的列表
     */
    public void syncAllUnits() {
        // 获取当前年级
        final CityGradeBean cityGrade = CityGradeDao.loadCityGrade();
        // Without a stored city and grade, nothing is requested and an error is shown.
        if (cityGrade != null) {
            final String provinceId = cityGrade.getProvinceId();
            final String cityId = cityGrade.getCityId();
            final String gradeId = cityGrade.getGradeId();

            view.showLoading();

            // 首先从本地缓存获取全部练习列表
            final String cached = ResultFileUtils.readAllUnits(provinceId, cityId, gradeId);
            // The cached list is shown before the request returns. If the cache yields no list,
            // showUnits reports empty data.
            showUnits(gson.fromJson(cached, AllUnitsBean.class));

            // 更新最新的列表
            model.getTestList(provinceId, cityId, gradeId, new HttpCallback<AllUnitsBean>() {
                @Override
                public void onSuccess(int code, AllUnitsBean allUnitsBean) {
                    String newest = gson.toJson(allUnitsBean);
                    // 数据发生变化了
                    if (!newest.equals(cached)) {
                        ResultFileUtils.saveAllUnits(provinceId, cityId, gradeId, newest);
                        handleUpdates(allUnitsBean);    // 检查是否有模块被更新了
                    }
                    // Shown whether or not it changed.
                    showUnits(allUnitsBean);
                }

                @Override
                public void onError(Observable apiError, Throwable e) {
                    super.onError(apiError, e);
                    view.showError(e.getMessage());
                }
            });
        } else {
            view.showError("网络似乎开小差了~");
        }
    }

    /**
     * 检查是否有资源文件更新了
     * @param allUnitsBean  网络拉取的全部仿真实训模块列表
     */
    private void handleUpdates(AllUnitsBean allUnitsBean) {
        List<UnitBean> list = allUnitsBean.getList();
        if (ListUtils.isNotEmpty(list)) {
            // The tip appears only when hasOutdatedUnits actually deleted at least one unit.
            if (hasOutdatedUnits(list)) {
                view.showUpdateTip("部分资源文件有更新，请重新下载。");
            }
        }
    }

    /**
     * 检查是否有模块被更新了
     * @param list  网络拉取的全部仿真实训模块列表
     */
    private boolean hasOutdatedUnits(List<UnitBean> list) {
        List<UnitBean> outdated = new ArrayList<>();
        // 遍历检查每个模块的版本号是否发生变化了,有变化则标记
        for (UnitBean newest : list) {
            String key = "simulation_source_version_" + newest.getId();
            String local = PreferenceUtils.getString(key);
            // Requires a stored version that differs from the server's and files present on disk.
            // A stored "2" against server version 5 compares "5" with "2", so the unit is deleted.
            // Units never downloaded have no stored version and are skipped.
            if (!TextUtils.isEmpty(local) && !("" + newest.getVersion()).equals(local) && DownloadUtils.unitExists(newest.getId())) {
                outdated.add(newest);
                // Outdated units are removed during the scan itself.
                deleteUnit(newest.getId()); // 删除此条数据
            }
        }
        return outdated.size() != 0;
    }

    /**
     * 删除模块的本地文件和记录
     * @param unitId    模块id
     */
    private void deleteUnit(String unitId) {
        // Also removes the unit's saved score results, which SpecialUnitPresenter's deleteUnit
        // does not. Dropping the version key stops the unit from being counted as outdated again.
        DownloadUtils.deleteDirectory(AppDirectories.SIMULATION_SOURCE_TEMP_DIR + unitId);             // 删除资源文件
        ResultFileUtils.deleteAllScores(unitId);                              // 删除结果数据(如果有的话)
        ResultFileUtils.deleteUnitDetail(unitId);                               // 删除详情数据
        ProcessDao.deleteProcessByGroupId(unitId);              // 移除本地保存的打分进度
        PreferenceUtils.remove("simulation_source_version_" + unitId);    // 移除版本号
    }


    /**
     * 显示仿真实训模块的列表数据
     */
    private void showUnits(AllUnitsBean allUnitsBean) {
        // A null bean, a null list and an empty list all end in the same error.
        if (allUnitsBean != null && !ListUtils.isEmpty(allUnitsBean.getList())) {
            view.showUnits(allUnitsBean.getList());
        } else {
            view.showError("数据为空");
        }
    }


    /**
     * 去加载单个模块，先检查缓存存不存在
     * @param unitId    模块id
     * @param version   模块资源版本
     */
    public void loadUnit(String unitId, String version) {
        // Must be set before downloadUnit, because the unzip handler opens this id when extraction
        // ends.
        this.currentUnitId = unitId;     // 记录当前模块，解压完成后打开
        AppDirectories.checkDirectories();
        // A unit already on disk opens directly. Otherwise the view gets the id and version, which
        // it can pass to downloadUnit.
        if (DownloadUtils.unitExists(unitId)) {
            view.openUnit(unitId);
        } else {
            view.requestDownload(unitId, version);
        }
    }


    /**
     * 下载模块详情及资源文件
     *
     * @param unitId  模块id
     * @param version 模块的版本号
     */
    public void downloadUnit(final String unitId, final String version) {
        model.getUnitDetail(unitId, new HttpCallback<UnitDetailBean>() {
            @Override
            public void onSuccess(int code, UnitDetailBean unitDetailBean) {
                // 本地存储模块详情
                ResultFileUtils.saveUnitDetail(unitId, gson.toJson(unitDetailBean));

                UnitDetailBean.DataBean data = unitDetailBean.getData();
                String sourcePath = data == null ? null : data.getResourceURL();
                // A missing data block or an empty URL reports failure without downloading.
                if (!TextUtils.isEmpty(sourcePath)) {
                    final String fileName = DownloadUtils.getFileName(sourcePath);
                    // Removes any earlier zip with the same name before downloading again.
                    DownloadUtils.deleteFile(AppDirectories.SIMULATION_SOURCE_TEMP_DIR + fileName);

                    Logger.w("下载地址---- " + sourcePath + " , 存放ZIP位置 : " + (AppDirectories.SIMULATION_SOURCE_TEMP_DIR + fileName));

                    call = model.downloadFile(sourcePath, AppDirectories.SIMULATION_SOURCE_TEMP_DIR, fileName, new DownloadUtils.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            String key = "simulation_source_version_" + unitId;
                            // The version is written as soon as the zip arrives, before
                            // extraction. hasOutdatedUnits compares later server versions against
                            // it.
                            PreferenceUtils.putString(key, version);    // 版本号写入缓存
                            view.onDownloadComplete();
                            // Extracts into the same temp directory and reports back through
                            // unzipHandler.
                            task = new UnzipTask(AppDirectories.SIMULATION_SOURCE_TEMP_DIR + fileName, AppDirectories.SIMULATION_SOURCE_TEMP_DIR, unzipHandler);
                            view.onUnzipStart();
                            task.execute();
                        }

                        @Override
                        public void onProgress(int progress) {
                            view.onDownloadProgress(progress);
                        }

                        @Override
                        public void onFailure() {
                            view.onDownloadFailed("下载失败");
                        }
                    });

                } else {
                    view.onDownloadFailed("下载失败，网络似乎有些不稳定~");
                }
            }
        });
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        try {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消解压
     */
    public void cancelUnzip() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 删除缓存数据
     *
     * @param unitId 模块id
     */
    public void removeUnit(String unitId) {
        // Runs deletion synchronously between showDeleting and the result, and any exception
        // becomes onDeleteFailed.
        view.showDeleting();
        try {
            deleteUnit(unitId);
            view.onDeleteSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            view.onDeleteFailed("删除失败！");
        }
    }

    /**
     * 解压压缩包的回调
     */
    private MessageHandler unzipHandler = new MessageHandler((what, obj) -> {
        // Codes 1 and 2 bracket the extraction, -1 reports failure, and 11 opens currentUnitId.
        // Any other code is ignored.
        switch (what) {
            case 1:
                view.onUnzipStart();
                break;
            case 2:
                view.onUnzipEnd();
                break;
            case -1:
                view.onUnzipFailed("解压失败！");
                break;
            case 11:
                view.openUnit(currentUnitId);
                break;
            default:
                break;
        }
    });


    public void release() {
        try {
            cancelRequest();
            cancelUnzip();
            // Removes queued handler messages so that unzip results arriving after release never
            // reach the view. Exceptions are printed and ignored.
            unzipHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
