/*
 * Collects feedback text and up to four images and passes both to the presenter. Picked images go
 * through the storage permission check, the photo picker and a sampled re-save. The saved copies'
 * paths go into selectedPhotos, which the adapter displays and the delete button edits. The
 * counters for text length and image count are refreshed by hand after each change. Submit calls
 * the presenter, which drives showLoading and then either onFeedbackDone or showError.
 */
package com.easy.easyandroid.core.activity.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseToolbarActivity;
import com.easy.easyandroid.common.utils.BitmapUtils;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.adapter.profile.FeedbackImageAdapter;
import com.easy.easyandroid.core.contract.FeedbackView;
import com.easy.easyandroid.core.model.presenter.FeedbackPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;

public class FeedbackActivity extends BaseToolbarActivity
		implements TextWatcher, BaseQuickAdapter.OnItemChildClickListener, FeedbackView {
	/**
	 * photoAdapter is built on this same list, so each change here is followed by
	 * notifyDataSetChanged and a refresh of photosView.
	 */
	private List<String>				selectedPhotos	= new ArrayList<> ( );
	private FeedbackPresenter		presenter;
	private FeedbackImageAdapter	photoAdapter;
	private EditText					contentEdit;
	private TextView					lengthView;
	private TextView					photosView;

	@Override
	protected void initViews() {
		super.initViews ( );
		titleView.setText ( getString ( R.string.feed_back ) );
		contentEdit = findViewById ( R.id.et_feed_back );
		contentEdit.addTextChangedListener ( this );
		findViewById ( R.id.btn_submit ).setOnClickListener ( this );
		findViewById ( R.id.btn_add_photo ).setOnClickListener ( this );
		RecyclerView photoList = findViewById ( R.id.rv_photo );
		photoList.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
		photoAdapter = new FeedbackImageAdapter ( selectedPhotos );
		photoAdapter.setOnItemChildClickListener ( this );
		photoList.setAdapter ( photoAdapter );
		lengthView = findViewById ( R.id.tv_length );
		lengthView.setText ( formatLength ( contentEdit.getText ( ).toString ( ), 200 ) );
		photosView = findViewById ( R.id.tv_photos );
		photosView.setText ( formatCount ( selectedPhotos.size ( ), 4 ) );
	}

	/**
	 * Empty or null text counts as 0, so a blank box shows "0/200"; this method only formats the
	 * limit and does not enforce it.
	 */
	private String formatLength(String text, int max) {
		int length = 0;
		if (!TextUtils.isEmpty ( text )) {
			length = text.length ( );
		}
		return length + "/" + max;
	}

	private String formatCount(int count, int max) {
		return count + "/" + max;
	}

	@Override
	protected void initData() {
		presenter = new FeedbackPresenter ( this );
	}

	@Override
	public void onClick(View v) {
		super.onClick ( v );
		int id = v.getId ( );
		switch (id) {
		case R.id.btn_submit:
			// The trimmed text and the current list of saved image paths are passed as they are.
			presenter.submitFeedback ( contentEdit.getText ( ).toString ( ).trim ( ), selectedPhotos );
			break;
		case R.id.btn_add_photo:
			pickPhotos ( );
			break;
		}
	}

	/**
	 * 选择图片
	 */
	private void pickPhotos() {
		// Without the read permission it asks for it under request code 0xff, and
		// onRequestPermissionsResult calls back here once it is granted.
		if (!PermissionUtils.hasPermission ( this, Manifest.permission.READ_EXTERNAL_STORAGE )) {
			PermissionUtils.requestPermissions ( this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 0xff );
		} else {
			if (selectedPhotos.size ( ) < 4) {
				// The picker is limited to the free slots; for example, with one image already
				// chosen it allows 4 - 1 = 3 more.
				PhotoPicker.builder ( ).setPhotoCount ( 4 - selectedPhotos.size ( ) ).start ( this, 0x16b );
			} else {
				ToastUtils.show ( "一次最多提交四张图片！" );
			}
		}
	}

	@Override
	public void onFeedbackDone(List<Integer> fails) {
		if (ListUtils.isNotEmpty ( fails )) {
			StringBuilder builder = new StringBuilder ( );
			builder.append ( "第" );
			for (int i = 0; i < fails.size ( ); i++) {
				builder.append ( fails.get ( i ) );
				if (i != fails.size ( ) - 1) {
					builder.append ( "、" );
				}
			}
			builder.append ( "张图片上传失败！" );
			ToastUtils.show ( builder.toString ( ) );
		}
		// The progress from showLoading is closed before the dialog. Only the positive button
		// finishes the screen.
		DialogUtils.dismissProgress ( );
		DialogUtils.showSimpleDialog ( this, "感谢您的反馈！", "", "确定", ( dialog, which ) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				finish ( );
			}
		} );
	}

	@Override
	public void showError(String message) {
		DialogUtils.dismissProgress ( );
		ToastUtils.show ( message );
	}

	@Override
	public void showLoading() {
		DialogUtils.showProgress ( this, "正在提交反馈...", true );
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
		// Only the request made in pickPhotos is handled here. A grant reruns pickPhotos, which
		// now goes straight to the picker.
		if (requestCode == 0xff && Manifest.permission.READ_EXTERNAL_STORAGE.equals ( permissions [ 0 ] )) {
			if (grantResults [ 0 ] == PackageManager.PERMISSION_GRANTED) {
				pickPhotos ( );
			} else {
				ToastUtils.show ( "打开图库失败，请开启权限！" );
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult ( requestCode, resultCode, data );
		if (resultCode == RESULT_OK && requestCode == 0x16b && data != null) {
			List<String> selectPhotos = data.getStringArrayListExtra ( "SELECTED_PHOTOS" );
			if (selectPhotos != null && selectPhotos.size ( ) != 0) {
				try {
					for (String selectPhoto : selectPhotos) {
						// Stops at four even if the picker returned more, so the limit holds
						// across several picks.
						if (selectedPhotos.size ( ) >= 4) {
							ToastUtils.show ( "一次性最多上传四张图片！" );
							break;
						}
						// Each picked file is decoded at a reduced sample size and saved under a
						// random UUID name. The saved copy's path, not the picked one, is what is
						// kept and submitted.
						String path = BitmapUtils.saveBitmap ( BitmapUtils.decodeSampled ( selectPhoto ),
								UUID.randomUUID ( ) + "" );
						selectedPhotos.add ( path );
					}
					photosView.setText ( formatCount ( selectedPhotos.size ( ), 4 ) );
					photoAdapter.notifyDataSetChanged ( );
				} catch (Exception e) {
					e.printStackTrace ( );
				}
			}
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		int id = view.getId ( );
		if (id == R.id.btn_delete) {
			// position is the adapter row, which matches the index in selectedPhotos because the
			// adapter is built on that list.
			selectedPhotos.remove ( position );
			photoAdapter.notifyDataSetChanged ( );
			photosView.setText ( formatCount ( selectedPhotos.size ( ), 4 ) );
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the counter follows both typing and pasting.
		lengthView.setText ( formatLength ( s.toString ( ), 200 ) );
	}
	
	@Override
	protected int getBodyLayoutId() {
		return R.layout.activity_feed_back;
	}
}
