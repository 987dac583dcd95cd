/*
 * Shows the units of one special-training type as a swipe-refreshable list and acts as the
 * SpecialUnitView that SpecialUnitPresenter reports back to. The "special_type" argument builds
 * the presenter, and pull-to-refresh and retry both ask it to sync, answered by showLoading,
 * showUnits or showError. A tap on an open unit checks three runtime permissions and then calls
 * loadUnit. The presenter may then ask to download (with a progress dialog), unzip, and finally
 * openUnit, which starts SimulationActivity. A long press on a downloaded unit offers to delete
 * its resources through removeUnit.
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
import com.easy.easyandroid.core.contract.SpecialUnitView;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.UnitBean;
import com.easy.easyandroid.core.model.presenter.SpecialUnitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as refresh, click and long-click listener, as cancel listener for the download dialog,
 * and as the presenter's view, so one instance handles every callback.
 */
public class SpecialUnitFragment extends BaseRequestFragment implements SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, ProgressDialog2.CancelClickListener, SpecialUnitView {

	/**
	 * Built lazily by updateProgress on the first progress report and set back to null when
	 * dismissed, so each download gets a new dialog.
	 */
	private ProgressDialog2 loadingDialog;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	/**
	 * The adapter is built over this same list, so it is changed in place and never reassigned; a
	 * new list would leave the adapter showing the old one.
	 */
	private List<UnitBean> units = new ArrayList<>();
	private SimulationListAdapter unitAdapter;
	/**
	 * Last unit tapped. It is read again after the permission dialog returns and in openUnit, so
	 * it must stay set until the presenter answers.
	 */
	private UnitBean unitBean;
	private SpecialUnitPresenter presenter;
	/**
	 * Read from the "special_type" argument in initData and handed to the presenter.
	 */
	private String specialType;//特训类型

	@Override
	protected void initViews() {
		super.initViews();
		// Must stay paired with the unregister call in onDestroy.
		EventBusUtils.register(this);
		// Until the first showUnits, the empty view shows the updating text.
		loadMaster.setEmptyText(getString(R.string.updating));
		refreshLayout = findView(R.id.refresh_layout);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.colorBlue));
		refreshLayout.setOnRefreshListener(this);
		recyclerView = findView(R.id.rv_read);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Spacing: every row gets a 20dp top gap, and the last row also a 20dp bottom gap. With 3
		// items, position 2 equals 3 - 1, so only it gets both.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			private int offset = AppUtils.dpToPx(20);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int totalCount = state.getItemCount();
				int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
				outRect.top = offset;
				if (position == totalCount - 1) {
					outRect.bottom = offset;
				}
			}
		});
		unitAdapter = new SimulationListAdapter(units);
		unitAdapter.setOnItemClickListener(this);
		unitAdapter.setOnItemLongClickListener(this);
		recyclerView.setAdapter(unitAdapter);
		loadMaster.showEmpty();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_special_unit;
	}

	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		// The presenter exists only when arguments were supplied.
		if (bundle != null) {
			specialType = bundle.getString("special_type");
			presenter = new SpecialUnitPresenter(this, specialType);
		}
	}

	@Override
	public void onRetry(View view) {
		presenter.syncAllUnits();
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Kept in the field so the permission result and openUnit can read the tapped unit after
		// the dialogs return.
		unitBean = units.get(position);
		// "Locked" and "Pay" units only get an info dialog; any other status goes on to the
		// permission check.
		if ("Locked".equals(unitBean.getStatus())) {

			DialogUtils.showTwoButtonDialog(activity, "提示", "此题暂未开放", "", "确定", null, (dialog, which) -> dialog.dismiss());
		} else if ("Pay".equals(unitBean.getStatus())) {

			DialogUtils.showTwoButtonDialog(activity, "提示", "请升级您的会员解锁此题", "", "确定", null, (dialog, which) -> dialog.dismiss());
		} else {
			boolean readPermission = PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			boolean writePermission = PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			boolean recordPermission = PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
			// All three permissions are needed; if any one is missing, an explanation dialog
			// appears instead of loading.
			if (readPermission && writePermission && recordPermission) {
				// The version is turned into a string by concatenation, e.g. version 3 becomes
				// "3".
				presenter.loadUnit(unitBean.getId(), "" + unitBean.getVersion());
			} else {
				DialogUtils.showSimpleDialog(activity, "为了功能正常使用，请开启权限", "取消", "确认",
						(dialog, which) -> {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Request code 580 must match the check in
								// onRequestPermissionsResult.
								PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 580);
							}
						});
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 580) {
			// Loads only if at least three results came back, in the order read, write, record,
			// and all were granted; any denial or other order gives a toast.
			if (grantResults.length > 2 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && PackageManager.PERMISSION_GRANTED == grantResults[0]
					&& Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[1]) && PackageManager.PERMISSION_GRANTED == grantResults[1]
					&& Manifest.permission.RECORD_AUDIO.equals(permissions[2]) && PackageManager.PERMISSION_GRANTED == grantResults[2]) {
				presenter.loadUnit(unitBean.getId(), "" + unitBean.getVersion());
			} else {
				ToastUtils.show("请开启完整权限！");
			}
		}
	}

	@Override
	public void showUnits(List<UnitBean> list) {
		// Stops the spinner, shows the list and replaces its contents in place before redrawing.
		refreshLayout.setRefreshing(false);
		setLoadingState(true);
		units.clear();
		units.addAll(list);
		unitAdapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String msg) {
		refreshLayout.setRefreshing(false);
		// On error the list is hidden and the empty view comes back.
		setLoadingState(false);
	}

	/**
	 * 设置状态
	 */
	private void setLoadingState(boolean content) {
		if (content) {
			loadMaster.hideAll();
		} else {
			loadMaster.showEmpty();
		}
		// List visibility follows the same flag as the status views.
		recyclerView.setVisibility(content ? View.VISIBLE : View.GONE);
	}


	@Override
	public void showLoading() {
		// Status views are hidden while the swipe spinner stands in for loading.
		loadMaster.hideAll();
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void onDownloadComplete() {
		// Only closes the progress dialog; opening the unit is left to openUnit.
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next updateProgress creates a new dialog.
			loadingDialog = null;
		}
	}

	@Override
	public void onDownloadFailed(String message) {
		dismissLoadingDialog();
		ToastUtils.show(message);
	}

	@Override
	public void onDownloadProgress(int progress) {
		updateProgress(progress);
	}

	@Override
	public void onUnzipStart() {
		// Unzip and delete share DialogUtils' own progress dialog, separate from loadingDialog,
		// and close it with dismissProgress.
		DialogUtils.showProgress(activity, "正在准备资源..." , false);
	}

	@Override
	public void onUnzipEnd() {
		DialogUtils.dismissProgress();
	}

	@Override
	public void onUnzipFailed(String tip) {
		ToastUtils.show(tip);
	}

	@Override
	public void openUnit(String groupId) {
		// Redraws all rows, then passes the group id and the status of the last tapped unit; a
		// long press never sets that field.
		unitAdapter.notifyDataSetChanged();
		Bundle bundle = new Bundle();
		bundle.putString("easy.group.id", groupId);
		bundle.putString("status", unitBean.getStatus());
		ActivityLauncher.start(activity, SimulationActivity.class, bundle);
	}

	@Override
	public void requestDownload(String unitId, String version) {
		// Only the positive button starts downloadUnit; cancelling leaves the unit as it was.
		DialogUtils.showSimpleDialog(activity, "是否下载资源？", "取消", "确定", (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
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
		// Rows are redrawn after a delete.
		unitAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteFailed(String tip) {
		ToastUtils.show(tip);
		DialogUtils.dismissProgress();
	}

	@Override
	public void showUpdateTip(String tip) {
		unitAdapter.notifyDataSetChanged();
		DialogUtils.showOptionalTitleDialog(activity, "提示", tip, "", "确定", (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 更新进度条
	 */
	private void updateProgress(int progress) {
		// The first call shows a non-cancelable dialog whose cancel button reaches onCancelClick;
		// later calls only move the progress.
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
		// Swipe and retry trigger the same sync.
		presenter.syncAllUnits();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down in order: events, the shared progress dialog, then the presenter, which is
		// null-checked because initData may not have made it.
		EventBusUtils.unregister(this);
		DialogUtils.dismissProgress();
		if (presenter != null) {
			presenter.release();
		}
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		// This local shadows the field, so a long press never changes the unit that openUnit uses.
		UnitBean unitBean = units.get(position);
		// Delete is offered only for units already downloaded; otherwise the long press does
		// nothing but is still consumed.
		if (DownloadUtils.isDownloaded(unitBean.getId())) {
			DialogUtils.showSimpleDialog(activity, "是否删除资源？", "取消", "确定",
					(dialog, which) -> {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							dialog.dismiss();
							presenter.removeUnit(unitBean.getId());
						}
					});
		}
		// True keeps the press from also being taken as a click.
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		switch (event.getKey()) {
			case "city_grade_picked"://修改城市成功
			case "exam_finished"://做完模考题
			case "exam_repeat"://重做模考题
			case "save_progress_finished":
			case "ticket_actived":
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancelClick(View view) {
		// Download-dialog cancel asks the presenter to stop its request.
		presenter.cancelRequest();
	}
}
