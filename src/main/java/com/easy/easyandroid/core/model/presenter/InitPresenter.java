/*
 * Prepares the app at start: it creates the storage directories, seeds a default city and grade,
 * then requests the city and grade lists and saves each into its DAO. The two list requests share
 * the cityLoaded and gradeLoaded flags, and whichever request completes second triggers
 * onInitComplete. loadUser is separate and only reports whether user info could be fetched.
 */
package com.easy.easyandroid.core.model.presenter;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.core.contract.InitView;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.dao.helper.CityDao;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.GradeDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

public class InitPresenter {

    private InitView view;
    private final ApiRepository model;

    /**
     * Both flags start false for each instance. onInitComplete is reached only after each flag has
     * been set by its own request's onComplete.
     */
    private boolean cityLoaded, gradeLoaded; // 是否获取了城市和年级数据

    public InitPresenter(InitView view) {
        this.view = view;
        model = new ApiRepository(view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 加载初始信息
     */
    public void loadInitialData() {
        // 初始化APP存储目录
        AppDirectories.makeInternalDirs();
        // Runs synchronously before the requests, so a default city and grade exist even if both
        // downloads fail.
        saveDefaultCityGrade();
        // 获取城市列表数据
        model.getCityList(new HttpCallback<CityListBean>() {
            @Override
            public void onSuccess(int code, CityListBean cityListBean) {
                CityDao.saveCityList(cityListBean);
                Logger.w("-----插入城市数据完成-----");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                cityLoaded = true;
                if (gradeLoaded) {
                    view.onInitComplete();
                }
            }
        });

        // 获取年级列表数据
        model.getGradeTypes(new HttpCallback<GradeBean>() {
            @Override
            public void onSuccess(int code, GradeBean gradeBean) {
                GradeDao.saveGrade(gradeBean);
                Logger.w("-----插入年级数据完成-----");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Mirrors the city callback. Both sides must keep the same set-then-check logic,
                // or onInitComplete may never be reached.
                gradeLoaded = true;
                if (cityLoaded) {
                    view.onInitComplete();
                }
            }
        });

    }

    public void loadUser() {
        // 获取用户信息数据
        model.getUserInfo(new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean userBean) {
                // The returned user body is not stored here. The view is only told that loading
                // succeeded.
                view.onUserLoaded();
            }

            @Override
            public void showMessage(int code, String errorMsg, UserBean userBean) {
                super.showMessage(code, errorMsg, userBean);
                view.onUserLoadFailed();
            }

            @Override
            public void onError(Observable apiError, Throwable e) {
                view.onUserLoadFailed();
            }
        });
    }

    /**
     * 设置默认的城市和年级（广东省广州市高三）
     */
    private void saveDefaultCityGrade() {
        // 本地已有城市年级数据时，不覆盖
        CityGradeBean defaultCityGrade = CityGradeDao.loadCityGrade();
        // An existing selection is never overwritten, whether the user chose it or it was seeded
        // earlier, so seeding happens only on the first run.
        if (defaultCityGrade != null) {
            return;
        }
        // Ids are stored as strings next to their display names. UnitPresenter later reads them
        // back through CityGradeDao to key its cache and its list request.
        defaultCityGrade = new CityGradeBean();
        defaultCityGrade.setProvinceName("广东省");
        defaultCityGrade.setProvinceId("440000");
        defaultCityGrade.setCityName("广州市");
        defaultCityGrade.setCityId("440100");
        defaultCityGrade.setGradeName("高三");
        defaultCityGrade.setGradeId("6");
        CityGradeDao.saveCityGrade(defaultCityGrade);
    }
}
