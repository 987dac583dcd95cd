package com.easy.easyandroid.core.model.net;

import a.a.l;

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

public interface ApiService {
    
    /**
     * 发送注册短信
     */
    @POST("user/getRegisterSms")
    l<PhoneCodeBean> getRegisterSms(@Query("phone") String phone);

    /**
     * 手机号注册
     */
    @POST("user/register")
    l<RegisterBean> register(@Query("phone") String phone, @Query("code") String code);

    /**
     * 发送登录短信
     */
    @POST("user/getLoginSms")
    l<PhoneCodeBean> getLoginSms(@Query("phone") String phone);

    /**
     * 登录
     */
    @POST("user/login")
    l<UserBean> login(@Query("phone") String phone, @Query("cardNo") String cardNo, @Query("code") String code);

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/uploadHeader")
    l<HeadBean> uploadHeader(@Part MultipartBody.Part file);

    /**
     * 查看VIP权限
     */
    @GET("user/getVipInfo")
    l<VipBean> getVipInfo();

    /**
     * 发送绑定手机短信
     */
    @POST("user/getBindPhoneSms")
    l<PhoneCodeBean> getBindPhoneSms(@Query("phone") String phone, @Query("cardNo") String cardNo);

    /**
     * 绑定手机号
     */
    @POST("user/bindPhone")
    l<UserBean> bindPhone(@Query("phone") String phone, @Query("code") String code, @Query("cardNo") String cardNo);


    /**
     * 获取点测列表
     */
    @POST("paper/module/testList")
    l<AllUnitsBean> getTestList(@Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("gradeTypeId") String gradeTypeId);

    /**
     * 获取地区列表
     */
    @POST("paper/citys")
    l<CityListBean> getCityList();


    /**
     * 获取年级列表
     */
    @POST("paper/gradeType")
    l<GradeBean> getGradeTypes();


    /**
     * 获取单元详情
     */
    @POST("paper/module/detail")
    l<UnitDetailBean> getUnitDetail(@Query("groupId") String groupId);

    /**
     * 获取答题成绩
     */
    @POST("paper/module/score")
    l<ScoreBean> getScore(@Query("groupId") String groupId);


    /**
     * 修改姓名
     */
    @POST("user/updateByPrimaryKeySelective")
    l<UserBean> updateName(@Query("name") String name);

    /**
     * 发送绑定新手机号短信
     */
    @POST("user/getNewPhoneSms")
    l<BaseBean> getNewPhoneSms(@Query("phone") String phone);


    /**
     * 修改手机号
     */
    @POST("user/updateNewPhone")
    l<BaseBean> updateNewPhone(@Query("phone") String phone, @Query("code") String code);

    /**
     * 提交答案
     */
    @POST("paper/module/answer")
    l<BaseBean> submitAnswer(@Query("groupId") String groupId, @Query("questionsId") String questionsId, @Query("score") String score, @Query("info") String info);

    /**
     * 获取专项练习列表
     */
    @POST("paper/specialUnitList")
    l<SpecialUnitBean> getSpecialUnitList(@Query("type") String type);

    /**
     * 重新练习
     */
    @POST("paper/module/repeat")
    l<BaseBean> repeatModule(@Query("groupId") String groupId);

    /**
     * 获取班级列表
     */
    @POST("user/getClassList")
    l<ClassBean> getClassList();

    /**
     * 修改班名/年级
     */
    @POST("user/updateByPrimaryKeySelective")
    l<UserBean> updateClassGrade(@Query("clazzId") String clazzId, @Query("gradeId") String gradeId);

    /**
     * 修改家长信息
     */
    @POST("user/updateByPrimaryKeySelective")
    l<UserBean> updateParentInfo(@Query("parentName") String parentName, @Query("parentPhone") String parentPhone);

    /**
     * 关于
     */
    @POST("user/about")
    l<AboutBean> getAbout();

    /**
     * 获取版本信息
     */
    @POST("user/getVersion")
    l<VersionBean> getVersion();

    /**
     * 激活点测码
     */
    @POST("user/activeVoucher")
    l<UserBean> activateVoucher(@Query("code") String code);

    /**
     * 获取用户信息
     */
    @POST("user/selectByPrimaryKey")
    l<UserBean> getUserInfo();


    /**
     * 提交反馈
     */
    @POST("user/feedBack")
    l<BaseBean> sendFeedback(@Query("content") String content);

    /**
     * 上传图片
     */
    @Multipart
    @POST("user/uploadPhoto")
    l<BaseBean> uploadPhoto(@Part MultipartBody.Part file);
}
