/*
 * Loads VIP status for the VipView and activates coupon codes. loadVipInfo shows a loading state,
 * requests the VIP data and turns it into a list of adapter items through buildVipItems.
 * activateCoupon sends a code and, on success, saves the returned user through UserDao. Failures
 * reach the view as text messages.
 */
package com.easy.easyandroid.core.model.presenter;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.core.contract.VipView;
import com.easy.easyandroid.core.model.bean.UserBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VipBean;
import com.easy.easyandroid.core.model.bean.VipCardBean;
import com.easy.easyandroid.core.model.bean.VipEquityBean;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class VipPresenter {

    private VipView vipView;

    private ApiRepository networkApi;

    public VipPresenter(VipView vipView) {
        this.vipView = vipView;
        this.networkApi = new ApiRepository(this.vipView.getLifecycleProvider(), this.vipView.getContext());
    }

    /**
     * 加载VIP信息
     */
    public void loadVipInfo() {
        vipView.showLoading();
        networkApi.getVipInfo(new HttpCallback<VipBean>() {
            @Override
            public void onSuccess(int code, VipBean vipBean) {
                // Purchase counts as VIP only when it is exactly the string "1"; null or any other
                // value gives false.
                vipView.showVipInfo(buildVipItems(vipBean), "1".equals(vipBean.getPurchase()));
            }

            @Override
            public void showMessage(int code, String msg, VipBean vipBean) {
                // The base showMessage is not called here; the server's text goes straight to the
                // view.
                vipView.onVipInfoFailed(msg);
            }

            @Override
            public void onError(Observable error, Throwable throwable) {
                vipView.onVipInfoFailed("网络似乎出现了一点问题~");
            }
        });
    }

    /**
     * 激活优惠券
     */
    public void activateCoupon(String code, final DialogFragment dialog) {
        // Null or empty codes fail locally without a request.
        if (TextUtils.isEmpty(code)) {
            vipView.onActivateFailed("请输入券码！");
            return;
        }
        networkApi.activateVoucher(code, new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean userBean) {
                // A success without user data still counts as a failed activation.
                UserData data = userBean.getData();
                if (data != null) {
                    UserDao.saveUser(data);
                    vipView.onActivateSuccess(dialog);
                } else {
                    vipView.onActivateFailed("激活失败！");
                }
            }

            @Override
            public void onError(Observable error, Throwable throwable) {
                vipView.onActivateFailed("网络似乎开小差了~");
            }
        });
    }

    /**
     * 构建VIP信息列表
     */
    private List<MultiItemEntity> buildVipItems(VipBean vipBean) {
        List<MultiItemEntity> items = new ArrayList<>();
        // The card is always the first item; expiry is true only for the string "1".
        VipCardBean cardBean = new VipCardBean(vipBean.getExpireAt(),
                vipBean.getPurchase(), "1".equals(vipBean.getExpire()));
        items.add(cardBean);
        List<VipBean.ListBean> list = vipBean.getList();
        // With no equity entries the result holds just the card.
        if (ListUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                VipBean.ListBean lsb = list.get(i);
                VipEquityBean equityBean = new VipEquityBean();
                // Only the first equity item gets the headline; for two entries the result is the
                // card, an equity item with the headline, then one without.
                if (i == 0) {
                    equityBean.setHeadLine(vipBean.getHeadLine());
                }
                equityBean.setTitle(lsb.getTitle());
                equityBean.setValue(lsb.getValue());
                items.add(equityBean);
            }
        }
        return items;
    }

}
