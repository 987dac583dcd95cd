/*
 * Describes the server API for Retrofit: each method names a path relative to the base URL set in
 * `RetrofitClient`, plus the response bean that Gson fills. Each method returns a cold RxJava
 * Observable, so nothing is sent until `BaseModel` subscribes to it. Every argument is a `@Query`,
 * so it travels in the URL, and `RequestInterceptor` then appends the shared device and session
 * parameters to that same query string. `uploadHeader` and `uploadPhoto` are the only methods that
 * send a body, a multipart file part.
 */
package com.easy.easyandroid.core.model.net;

import io.reactivex.Observable;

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

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * `getUserInfo`, `getVipInfo` and `getClassList` take no user argument; the server can tell the
 * caller only from the `userId` and `sessionId` that `RequestInterceptor` adds. `updateName`,
 * `updateClassGrade` and `updateParentInfo` all post to `user/updateByPrimaryKeySelective` and
 * differ only in which query fields they send.
 */
public interface ApiService {
    
    /**
     * 发送注册短信
     */
    @POST("user/getRegisterSms")
    Observable<PhoneCodeBean> getRegisterSms(@Query("phone") String phone);

    /**
     * 手机号注册
     */
    @POST("user/register")
    Observable<RegisterBean> register(@Query("phone") String phone, @Query("code") String code);

    /**
     * 发送登录短信
     */
    @POST("user/getLoginSms")
    Observable<PhoneCodeBean> getLoginSms(@Query("phone") String phone);

    /**
     * 登录
     */
    @POST("user/login")
    Observable<UserBean> login(@Query("phone") String phone, @Query("cardNo") String cardNo, @Query("code") String code);

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/uploadHeader")
    Observable<HeadBean> uploadHeader(@Part MultipartBody.Part file);

    /**
     * 查看VIP权限
     */
    @GET("user/getVipInfo")
    Observable<VipBean> getVipInfo();

    /**
     * 发送绑定手机短信
     */
    @POST("user/getBindPhoneSms")
    Observable<PhoneCodeBean> getBindPhoneSms(@Query("phone") String phone, @Query("cardNo") String cardNo);

    /**
     * 绑定手机号
     */
    @POST("user/bindPhone")
    Observable<UserBean> bindPhone(@Query("phone") String phone, @Query("code") String code, @Query("cardNo") String cardNo);


    /**
     * 获取点测列表
     */
    @POST("paper/module/testList")
    Observable<AllUnitsBean> getTestList(@Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("gradeTypeId") String gradeTypeId);

    /**
     * 获取地区列表
     */
    @POST("paper/citys")
    Observable<CityListBean> getCityList();


    /**
     * 获取年级列表
     */
    @POST("paper/gradeType")
    Observable<GradeBean> getGradeTypes();


    /**
     * 获取单元详情
     */
    @POST("paper/module/detail")
    Observable<UnitDetailBean> getUnitDetail(@Query("groupId") String groupId);

    /**
     * 获取答题成绩
     */
    @POST("paper/module/score")
    Observable<ScoreBean> getScore(@Query("groupId") String groupId);


    /**
     * 修改姓名
     */
    @POST("user/updateByPrimaryKeySelective")
    Observable<UserBean> updateName(@Query("name") String name);

    /**
     * 发送绑定新手机号短信
     */
    @POST("user/getNewPhoneSms")
    Observable<BaseBean> getNewPhoneSms(@Query("phone") String phone);


    /**
     * 修改手机号
     */
    @POST("user/updateNewPhone")
    Observable<BaseBean> updateNewPhone(@Query("phone") String phone, @Query("code") String code);

    /**
     * 提交答案
     */
    @POST("paper/module/answer")
    Observable<BaseBean> submitAnswer(@Query("groupId") String groupId, @Query("questionsId") String questionsId, @Query("score") String score, @Query("info") String info);

    /**
     * 获取专项练习列表
     */
    @POST("paper/specialUnitList")
    Observable<SpecialUnitBean> getSpecialUnitList(@Query("type") String type);

    /**
     * 重新练习
     */
    @POST("paper/module/repeat")
    Observable<BaseBean> repeatModule(@Query("groupId") String groupId);

    /**
     * 获取班级列表
     */
    @POST("user/getClassList")
    Observable<ClassBean> getClassList();

    /**
     * 修改班名/年级
     */
    @POST("user/updateByPrimaryKeySelective")
    Observable<UserBean> updateClassGrade(@Query("clazzId") String clazzId, @Query("gradeId") String gradeId);

    /**
     * 修改家长信息
     */
    @POST("user/updateByPrimaryKeySelective")
    Observable<UserBean> updateParentInfo(@Query("parentName") String parentName, @Query("parentPhone") String parentPhone);

    /**
     * 关于
     */
    @POST("user/about")
    Observable<AboutBean> getAbout();

    /**
     * 获取版本信息
     */
    @POST("user/getVersion")
    Observable<VersionBean> getVersion();

    /**
     * 激活点测码
     */
    @POST("user/activeVoucher")
    Observable<UserBean> activateVoucher(@Query("code") String code);

    /**
     * 获取用户信息
     */
    @POST("user/selectByPrimaryKey")
    Observable<UserBean> getUserInfo();


    /**
     * 提交反馈
     */
    @POST("user/feedBack")
    Observable<BaseBean> sendFeedback(@Query("content") String content);

    /**
     * 上传图片
     */
    @Multipart
    @POST("user/uploadPhoto")
    Observable<BaseBean> uploadPhoto(@Part MultipartBody.Part file);
}
