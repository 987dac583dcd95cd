/*
 * Lists simulation exam units in a pull-to-refresh RecyclerView and handles downloading, opening
 * and deleting them through UnitPresenter. syncAllUnits results come back through showUnits or
 * showError. Tapping an unlocked unit calls loadUnit once storage and audio permissions are held.
 * The presenter answers through the UnitView callbacks: requestDownload asks before calling
 * downloadUnit, whose progress, unzip and completion callbacks drive the dialogs, and openUnit
 * starts SimulationActivity. A long press can remove a downloaded unit. EventBus messages trigger
 * a new sync; registration in initViews is paired with unregistration in onDestroy.
 */
package com.easy.easyandroid.core.exam;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseRequestFragment;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.activity.practice.SimulationActivity;
import com.easy.easyandroid.core.adapter.practice.SimulationListAdapter;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.contract.UnitView;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.model.bean.UnitBean;
import com.easy.easyandroid.core.model.presenter.UnitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimulationFragment extends BaseRequestFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener,
        ProgressDialog2.CancelClickListener, UnitView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Created on the first progress update and set back to null by dismissLoading, so a non-null
     * value means the download dialog is showing.
     */
    private ProgressDialog2 loadingDialog;
    private UnitPresenter presenter;

    /**
     * This same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<UnitBean> units = new ArrayList<>();
    private SimulationListAdapter adapter;

    private UnitBean selectedUnit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_simulation;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Unregistered in onDestroy.
        EventBusUtils.register(this);
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.colorBlue));
        refreshLayout.setOnRefreshListener(this);
        //recyclerView
        recyclerView = findView(R.id.rv_simulation);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converts 20dp to pixels once, when the decoration is created.
            private int offset = AppUtils.dpToPx(20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterCount = state.getItemCount();
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Every row gets a top gap, and the last row also gets a bottom gap. With 5 items,
                // position 4 gets both.
                outRect.top = offset;
                if (position == adapterCount - 1) {
                    outRect.bottom = offset;
                }
            }
        });
        adapter = new SimulationListAdapter(units);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRetry(View v) {
        // Retry sends the same sync as the first load and as pull-to-refresh.
        presenter.syncAllUnits();
    }

    @Override
    protected void initData() {
        presenter = new UnitPresenter(this);
        presenter.syncAllUnits();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Kept in a field because the permission result and openUnit read it after this call
        // returns.
        selectedUnit = units.get(position);
        // The constant comes first in equals, so a null status falls through to the unlocked
        // branch.
        if ("Locked".equals(selectedUnit.getStatus())) {   // 查询单元状态是否为锁定状态，如果是提示用户
            DialogUtils.showTwoButtonDialog(activity,
                    "提示",
                    "请升级您的会员解锁此题", "", "确定", null, (dialog, which) -> {
                        dialog.dismiss();
                    });
        } else {
            // All three permissions must be held; if any is missing, the user is asked through a
            // dialog.
            if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                // The version is turned into a string by concatenation, e.g. 3 becomes "3".
                presenter.loadUnit(selectedUnit.getId(), selectedUnit.getVersion() + "");
            } else {
                DialogUtils.showSimpleDialog(activity, "为了功能正常使用，请开启权限",
                        "取消", "确认", (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Request code 580 must match the check in
                                // onRequestPermissionsResult.
                                PermissionUtils.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.RECORD_AUDIO},
                                        580);
                            }
                        });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 580) {
            // Checks the three results by position, in the order they were requested. An
            // interrupted request delivers empty arrays and fails the length check, so it, like
            // any denial, ends in the toast.
            if (grantResults.length > 2 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[1]) && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    Manifest.permission.RECORD_AUDIO.equals(permissions[2]) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                presenter.loadUnit(selectedUnit.getId(), selectedUnit.getVersion() + "");
            } else {
                ToastUtils.show("请开启完整权限！");
            }
        }
    }

    @Override
    public void showUnits(List<UnitBean> beans) {
        // Stops the spinner started by a pull or by showLoading.
        refreshLayout.setRefreshing(false);
        showContent(true);
        units.clear();
        units.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        showContent(false);
    }

    /**
     * Success hides the load-state views and shows the list; failure shows the error state and
     * removes the list from the layout with GONE.
     */
    private void showContent(boolean success) {
        if (success) {
            loadMaster.hideAll();
        } else {
            loadMaster.showError();
        }
        recyclerView.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // Clears any error state before the refresh spinner appears.
        loadMaster.hideAll();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDownloadComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Setting the field to null lets the next showLoadingProgress create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onDownloadFailed(String msg) {
        dismissLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void onDownloadProgress(int progress) {
        showLoadingProgress(progress);
    }

    @Override
    public void onUnzipStart() {
        // Unzip uses the shared DialogUtils progress instead of loadingDialog, and onUnzipEnd
        // closes it.
        DialogUtils.showProgress(activity, "正在准备资源...", false);
    }

    @Override
    public void onUnzipEnd() {
        DialogUtils.dismissProgress();
    }

    @Override
    public void onUnzipFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void openUnit(String groupId) {
        adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putString("easy.group.id", groupId);
        // The status comes from the unit tapped last.
        bundle.putString("status", selectedUnit.getStatus());
        ActivityLauncher.start(activity, SimulationActivity.class, bundle);
    }

    @Override
    public void requestDownload(String unitId, String version) {
        DialogUtils.showSimpleDialog(activity, "是否下载资源？", "取消", "确定", (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The download starts only on confirm; cancel does nothing.
                presenter.downloadUnit(unitId, version);
            }
        });
    }

    @Override
    public void showDeleting() {
        DialogUtils.showProgress(activity, "正在删除中...", false);
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.show("删除成功！");
        DialogUtils.dismissProgress();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFailed(String msg) {
        ToastUtils.show(msg);
        DialogUtils.dismissProgress();
    }

    @Override
    public void showUpdateTip(String msg) {
        adapter.notifyDataSetChanged();
        DialogUtils.showOptionalTitleDialog(activity, "提示", msg, "", "确定", (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            }
        });
    }

    private void showLoadingProgress(int progress) {
        // The first call creates and shows the dialog and sets this fragment as its cancel
        // listener, so cancel reaches onCancelClick. Later calls only update the progress.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2();
            loadingDialog.setCancelListener(this);
            loadingDialog.show(getChildFragmentManager(), ProgressDialog2.class.getSimpleName());
            loadingDialog.setCancelable(false);
            loadingDialog.setProgress(progress);
        } else {
            loadingDialog.setProgress(progress);
        }
    }

    @Override
    public void onRefresh() {
        presenter.syncAllUnits();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initViews; the shared progress dialog left from
        // an unzip or delete is closed, and the presenter is released.
        EventBusUtils.unregister(this);
        DialogUtils.dismissProgress();
        presenter.release();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        UnitBean unitBean = units.get(position);
        // Only downloaded units offer deletion; long presses on other units show nothing.
        if (DownloadUtils.isDownloaded(unitBean.getId())) {
            DialogUtils.showSimpleDialog(activity, "是否删除资源？", "取消", "确定", (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    presenter.removeUnit(unitBean.getId());
                }
            });
        }
        // Returns true whether or not the dialog was shown, so the press is not also taken as a click.
        return true;
    }

    /**
     * MAIN thread mode lets the handler change the list and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent eventMessage) {
        switch (eventMessage.getKey()) {
            // These keys sync again while the current rows stay visible until new data arrives.
            case "exam_repeat":
            case "exam_finished":
            case "ticket_actived":
            case "save_progress_finished":
                presenter.syncAllUnits();
                break;
            case "city_grade_picked":
                // After a new city or grade, the old units are cleared first so they don't stay on
                // screen during the reload.
                units.clear();
                adapter.notifyDataSetChanged();
                presenter.syncAllUnits();
                break;
        }
    }

    @Override
    public void onCancelClick(View v) {
        // The download dialog's cancel button cancels the presenter's running request.
        presenter.cancelRequest();
    }
}
