/*
 * Sends each server operation from the app by building the RxJava Observable from `getApi()` and
 * handing it to `BaseModel`'s `requestActivity` or `requestFragment`. Those helpers also receive
 * the stored context and lifecycle provider, and the server's reply reaches the caller's
 * `HttpCallback`. Choosing the activity or the fragment helper decides which lifecycle's DESTROY
 * event disposes the subscription. The four-argument overloads show a progress dialog that the
 * back key can dismiss, and the seven-argument calls given `false` show none. `downloadFile` is
 * the one exception: it bypasses `BaseModel` and returns the OkHttp `Call` from `DownloadUtils`.
 */
package com.easy.easyandroid.core.model.net;

import io.reactivex.Observable;

import android.content.Context;

import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.core.model.bean.AboutBean;
import com.easy.easyandroid.core.model.bean.AllUnitsBean;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.PhoneCodeBean;
import com.easy.easyandroid.core.model.bean.RegisterBean;
import com.easy.easyandroid.core.model.bean.ScoreBean;
import com.easy.easyandroid.core.model.bean.SpecialUnitBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.bean.VersionBean;
import com.easy.easyandroid.core.model.bean.VipBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 网络请求类
 */

public class ApiRepository extends BaseModel {
    /**
     * Declared as a raw `LifecycleProvider`, so one field can be passed both where an
     * `ActivityEvent` provider and where a `FragmentEvent` provider is expected.
     */
    private LifecycleProvider provider;
    private Context context;

    public ApiRepository(LifecycleProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
        // Every request binds its subscription to the provider, so a null provider is refused
        // here; the exception means the caller never receives the half-built object.
        if (this.provider == null) {
            throw new IllegalArgumentException("View interface must implements IActivityLifeCycleView or IFragmentLifeCycleView!");
        }
    }


    /**
     * 发送注册短信
     */
    public void sendRegisterSms(String phone, HttpCallback<PhoneCodeBean> callback) {
        Observable<PhoneCodeBean> request = getApi().getRegisterSms(phone);
        // The short overload shows a waiting dialog that the back key can cancel, and it tags the
        // response with time -1.
        requestActivity(context, request, provider, callback);
    }

    /**
     * 手机号注册
     */
    public void register(String phone, String code, HttpCallback<RegisterBean> callback) {
        Observable<RegisterBean> request = getApi().register(phone, code);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 发送登录短信
     */
    public void sendLoginSms(String phone, HttpCallback<PhoneCodeBean> callback) {
        Observable<PhoneCodeBean> request = getApi().getLoginSms(phone);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 手机号登录
     */
    public void login(String phone, String code, HttpCallback<UserBean> callback) {
        // Phone login and card login share the `user/login` endpoint; the unused identifier is
        // sent as an empty string, here `cardNo`, and in `loginByCard` `phone`.
        Observable<UserBean> request = getApi().login(phone, "", code);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 卡号登录
     */
    public void loginByCard(String cardNo, String code, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().login("", cardNo, code);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 上传头像
     */
    public void uploadHeader(String file, HttpCallback<HeadBean> callback, String type) {
        // The path is not checked here; the file is only opened when OkHttp writes the request
        // body.
        File sourceFile = new File(file);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile);
        // The server reads the upload from the form field "imgFile", and the local file name is
        // sent as the part's filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("imgFile", sourceFile.getName(), requestBody);
        Observable<HeadBean> request = getApi().uploadHeader(part);
        // Only the exact string "1" takes the activity lifecycle; any other value, null included,
        // binds to the fragment lifecycle.
        if ("1".equals(type)) {
            requestActivity(context, request, provider, callback);
        } else {
            requestFragment(context, request, provider, callback);
        }
    }

    /**
     * 查看VIP权限
     */
    public void getVipInfo(HttpCallback<VipBean> callback) {
        Observable<VipBean> request = getApi().getVipInfo();
        // Runs silently: `needDialog` is `false`, so no dialog is shown, and the `isOutSide` flag
        // has no effect.
        requestActivity(context, request, provider, false, callback, false, -1);
    }


    /**
     * 发送绑定手机短信
     */
    public void sendBindPhoneSms(String phone, String cardNo, HttpCallback<PhoneCodeBean> callback) {
        Observable<PhoneCodeBean> request = getApi().getBindPhoneSms(phone, cardNo);
        requestActivity(context, request, provider, callback);
    }


    /**
     * 绑定手机号
     */
    public void bindPhone(String phone, String code, String cardNo, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().bindPhone(phone, code, cardNo);
        requestActivity(context, request, provider, callback);
    }


    /**
     * 获取点测列表
     */
    public void getTestList(String provinceId, String cityId, String gradeTypeId, HttpCallback<AllUnitsBean> httpCallback) {
        Observable<AllUnitsBean> request = getApi().getTestList(provinceId, cityId, gradeTypeId);
        // Bound to the fragment lifecycle with no dialog, so the list loads quietly inside a
        // fragment.
        requestFragment(context, request, provider, false, httpCallback, false, -1);
    }

    /**
     * 获取地区列表
     */
    public void getCityList(HttpCallback<CityListBean> callback) {
        Observable<CityListBean> request = getApi().getCityList();
        requestActivity(context, request, provider, false, callback, false, -1);
    }

    /**
     * 获取年级列表
     */
    public void getGradeTypes(HttpCallback<GradeBean> callback) {
        Observable<GradeBean> request = getApi().getGradeTypes();
        requestActivity(context, request, provider, false, callback, false, -1);
    }

    /**
     * 获取单元详情
     */
    public void getUnitDetail(String groupId, HttpCallback<UnitDetailBean> callback) {
        Observable<UnitDetailBean> request = getApi().getUnitDetail(groupId);
        requestFragment(context, request, provider, callback);
    }

    /**
     * 下载文件
     */
    public Call downloadFile(String url, String destFilePath, String fileName, DownloadUtils.DownloadListener callback) {
        // This goes straight to `DownloadUtils`, so there is no network check, no lifecycle
        // binding and no dialog; cancelling the returned `Call` is left to the caller.
        return DownloadUtils.download(url, destFilePath, fileName, callback);
    }

    /**
     * 获取答题成绩
     */
    public void getScore(String groupId, HttpCallback<ScoreBean> callback) {
        Observable<ScoreBean> request = getApi().getScore(groupId);
        requestActivity(context, request, provider, false, callback, false, -1);
    }


    /**
     * 修改姓名
     */
    public void updateName(String name, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().updateName(name);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 发送绑定新手机号短信
     */
    public void sendNewPhoneSms(String phone, HttpCallback<BaseBean> callback) {
        Observable<BaseBean> request = getApi().getNewPhoneSms(phone);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 修改手机号
     */
    public void updateNewPhone(String phone, String code, HttpCallback<BaseBean> callback) {
        Observable<BaseBean> request = getApi().updateNewPhone(phone, code);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 提交答案
     */
    public void submitAnswer(String groupId, String questionsId, String score, String info, HttpCallback<BaseBean> callback, boolean isSubmit) {
        Observable<BaseBean> request = getApi().submitAnswer(groupId, questionsId, score, info);
        // `isSubmit` alone decides whether a dialog appears; when it does, `isOutSide` is `false`,
        // so the back key cannot dismiss it while the answer is being sent.
        requestFragment(context, request, provider, isSubmit, callback, false, -1);
    }


    /**
     * 获取专项练习列表
     */
    public void getSpecialUnitList(String type, HttpCallback<SpecialUnitBean> callback) {
        Observable<SpecialUnitBean> request = getApi().getSpecialUnitList(type);
        requestFragment(context, request, provider, false, callback, false, -1);
    }

    /**
     * 重新练习
     */
    public void repeatModule(String groupId, HttpCallback<BaseBean> callback) {
        Observable<BaseBean> request = getApi().repeatModule(groupId);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 获取班级列表
     */
    public void getClassList(HttpCallback<ClassBean> callback) {
        Observable<ClassBean> request = getApi().getClassList();
        requestActivity(context, request, provider, callback);
    }

    /**
     * 修改班名/年级
     */
    public void updateClassGrade(String clazzId, String gradeId, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().updateClassGrade(clazzId, gradeId);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 修改家长信息
     */
    public void updateParentInfo(String parentName, String parentPhone, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().updateParentInfo(parentName, parentPhone);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 关于
     */
    public void getAbout(HttpCallback<AboutBean> callback) {
        Observable<AboutBean> request = getApi().getAbout();
        requestActivity(context, request, provider, false, callback, false, -1);
    }

    /**
     * 检测更新
     */
    public void checkVersion(HttpCallback<VersionBean> callback) {
        // 92 is not 91, so the update check takes the activity-lifecycle branch of `loadVersion`.
        loadVersion(callback, 92);
    }

    /**
     * 获取版本信息
     */
    public void loadVersion(HttpCallback<VersionBean> callback, int type) {
        // Both branches use the short overloads, so a cancelable waiting dialog is shown whichever
        // lifecycle is chosen.
        Observable<VersionBean> request = getApi().getVersion();
        // 91：按Fragment生命周期请求，其余按Activity生命周期请求
        if (type == 91) {
            requestFragment(context, request, provider, callback);
        } else {
            requestActivity(context, request, provider, callback);
        }
    }

    /**
     * 激活点测码
     */
    public void activateVoucher(String code, HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().activateVoucher(code);
        requestActivity(context, request, provider, callback);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(HttpCallback<UserBean> callback) {
        Observable<UserBean> request = getApi().getUserInfo();
        requestActivity(context, request, provider, false, callback, false, -1);
    }

    /**
     * 提交反馈
     */
    public void sendFeedback(String content, HttpCallback<BaseBean> callback) {
        Observable<BaseBean> request = getApi().sendFeedback(content);
        requestActivity(context, request, provider, false, callback, false, -1);
    }

    /**
     * 上传图片
     */
    public void uploadPhoto(String file, HttpCallback<BaseBean> callback) {
        // Builds the same "imgFile" multipart part as `uploadHeader`, but always binds to the
        // activity and shows no dialog.
        File sourceFile = new File(file);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("imgFile", sourceFile.getName(), requestBody);
        Observable<BaseBean> request = getApi().uploadPhoto(part);
        requestActivity(context, request, provider, false, callback, false, -1);
    }

}
