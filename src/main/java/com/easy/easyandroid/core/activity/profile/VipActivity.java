/*
 * Shows the user's VIP details in a list and lets them activate a ticket, with VipPresenter doing
 * the loading and activation and reporting back through the VipView callbacks. initViews builds
 * the list and buttons, then initData creates the presenter and starts the first load. Each load
 * ends in showVipInfo, which refills the shared items list in place, or in onVipInfoFailed, which
 * shows the error view whose retry calls loadVipInfo again. Confirming a TicketDialog asks the
 * presenter to activate the ticket; on success the dialog is dismissed, an event is posted and the
 * VIP info is reloaded.
 */
package com.easy.easyandroid.core.activity.profile;

import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseRequestToolbarActivity;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.adapter.profile.VipAdapter;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.contract.VipView;
import com.easy.easyandroid.core.dialog.TicketDialog;
import com.easy.easyandroid.core.model.presenter.VipPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows VIP info. It implements VipView so VipPresenter can report back through
 * showVipInfo, onVipInfoFailed and onActivateSuccess.
 */
public class VipActivity extends BaseRequestToolbarActivity implements VipView {

    private VipAdapter adapter;
    private List<MultiItemEntity> items = new ArrayList<>();
    private TextView payText;
    private VipPresenter presenter;
    private LinearLayout payLayout;

    @Override
    public int getChildLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.vip_title));
        RecyclerView recyclerView = findViewById(R.id.rv_vip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Converted once here so the decoration below reuses the same pixel value on every layout
        // pass.
        final int bottomSpace = AppUtils.dpToPx(20);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Compares the view's layout position with the adapter item count, so with 5 items
                // only position 4 matches and gets 20dp of bottom space; every other row keeps a
                // zero offset.
                boolean isLastItem = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == state.getItemCount() - 1;
                if (isLastItem) {
                    outRect.bottom = bottomSpace;
                }
            }
        });
        // The adapter holds this same items list, so showVipInfo must refill it in place rather than
        // assign a new list.
        adapter = new VipAdapter(items);
        recyclerView.setAdapter(adapter);

        payLayout = findViewById(R.id.ll_pay);
        payText = findViewById(R.id.tv_extend_pay);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        payText.setOnClickListener(this);
        findViewById(R.id.tv_extend_ticket).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here and used by onRetry, onActivateSuccess and the ticket dialog's confirm
        // callback, so those paths depend on initData having run.
        presenter = new VipPresenter(this);
        presenter.loadVipInfo();
    }

    @Override
    public void onRetry(View view) {
        presenter.loadVipInfo();
    }

    @Override
    public void showVipInfo(List<MultiItemEntity> items, boolean isFirstPage) {
        // Clears the loading or error state so the list becomes visible.
        loadMaster.hideAll();
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // The pay button is hidden whenever VIP info arrives.
        payText.setVisibility(View.GONE);
    }

    @Override
    public void onVipInfoFailed(String msg) {
        ToastUtils.show(msg);
        // The error view's retry action leads to onRetry, which repeats the load.
        loadMaster.showError();
    }

    @Override
    public void showLoading() {
        loadMaster.showLoading();
    }

    @Override
    public void onActivateSuccess(DialogFragment fragment) {
        // The toast reads "Activation successful!".
        ToastUtils.show("激活成功！");
        // The presenter hands back the dialog that started the request, so the right one is
        // closed.
        fragment.dismiss();
        // Broadcasts the activation so other subscribers can refresh, and then this screen reloads
        // its own VIP info.
        EventBusUtils.postEvent("ticket_actived");
        presenter.loadVipInfo();
    }

    @Override
    public void onActivateFailed(String msg) {
        // The dialog stays open on failure, so the user can fix the ticket and confirm again.
        ToastUtils.show(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_extend_pay:
                ToastUtils.show("支付功能正在开发！");
                break;
            case R.id.tv_extend_ticket:
                showTicketDialog();
                break;
        }
    }

    private void showTicketDialog() {
        final TicketDialog ticketDialog = new TicketDialog();
        // The ticket is read when the user confirms, not when the dialog is built, and the dialog
        // itself is passed along so onActivateSuccess can dismiss it.
        ticketDialog.setConfirmCallback(() ->
                presenter.activateCoupon(ticketDialog.getTicket(), ticketDialog));
        ticketDialog.show(getSupportFragmentManager(), TicketDialog.class.getSimpleName());
    }
}
