/*
 * Shows the user's avatar, nickname and class and lets each be changed through the presenter.
 * refreshUserData fills the screen via showUserData. The avatar row goes through the storage
 * permission and a single-photo picker, re-saves the image and uploads it. The nickname row opens
 * a dialog prefilled from userData, and the class row loads the class list, shows a choice dialog
 * and joins the picked class. A new avatar URL and a joined class name are also posted as events.
 */
package com.easy.easyandroid.core.activity.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.BitmapUtils;
import com.easy.easyandroid.common.utils.PermissionUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.contract.UserInfoView;
import com.easy.easyandroid.core.dialog.ChooseClassDialog;
import com.easy.easyandroid.core.dialog.NickNameDialog;
import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.bean.HeadBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.presenter.UserPresenter;

import java.util.List;
import java.util.UUID;

/**
 * Profile editing for avatar, nickname and class. userData is filled only when the presenter calls
 * showUserData.
 */
public class UserInfoActivity extends BaseActivity
		implements ChooseClassDialog.OnClassSelectListener, UserInfoView {
	/**
	 * Last data given to showUserData; it is read when the nickname dialog opens.
	 */
	private UserData		userData;
	private ImageView	headView;
	private TextView	nickNameView;
	private TextView	classView;
	private UserPresenter presenter;

	@Override
	protected void initViews() {
		((Toolbar) findViewById ( R.id.toolbar )).setNavigationOnClickListener ( v -> {
			finish ( );
		} );
		findViewById ( R.id.rl_change_head ).setOnClickListener ( this );
		findViewById ( R.id.rl_nick_name ).setOnClickListener ( this );
		findViewById ( R.id.rl_class ).setOnClickListener ( this );
		headView = findViewById ( R.id.iv_head );
		nickNameView = findViewById ( R.id.tv_nick_name );
		classView = findViewById ( R.id.tv_class );
	}

	@Override
	protected void initData() {
		presenter = new UserPresenter(this);
		// 获取用户信息
		presenter.refreshUserData ( );
	}

	@Override
	public void onClick(View v) {
		super.onClick ( v );
		int id = v.getId ( );
		switch (id) {
		case R.id.rl_change_head:
			pickHead();
			break;
		case R.id.rl_nick_name:
			showNickNameDialog ( );
			break;
		case R.id.rl_class:
			presenter.loadClassList();
			break;
		}
	}

	/**
	 * 显示修改昵称对话框
	 */
	private void showNickNameDialog() {
		final NickNameDialog nickNameDialog = new NickNameDialog ( );
		// userData is set only in showUserData, so this needs the user data loaded before the
		// nickname row is tapped.
		nickNameDialog.setNickName ( userData.getName ( ) );
		// The dialog itself is passed along with the typed name.
		nickNameDialog.setConfirmCallback ( ( ) -> presenter.updateUserName (nickNameDialog,
				nickNameDialog.getNickName ( ) ));
		nickNameDialog.show ( getSupportFragmentManager ( ), NickNameDialog.class.getSimpleName ( ) );
	}

	/**
	 * 选择头像
	 */
	private void pickHead() {
		if (!PermissionUtils.hasPermission ( this, Manifest.permission.READ_EXTERNAL_STORAGE )) {
			// Same flow as in FeedbackActivity: request code 0xff, and a grant in
			// onRequestPermissionsResult reruns this method, which then opens the picker for one
			// photo under 0x216.
			PermissionUtils.requestPermissions ( this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0xff );
		} else {
			me.iwf.photopicker.PhotoPicker.builder ( ).setPhotoCount ( 1 ).start ( this, 0x216 );
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult ( requestCode, resultCode, data );
		if (resultCode == RESULT_OK && requestCode == 0x216 && data != null) {
			List<String> selectPhotos = data.getStringArrayListExtra ( "SELECTED_PHOTOS" );
			if (selectPhotos != null && selectPhotos.size ( ) != 0) {
				try {
					// Only the first path is used, since the picker was limited to one photo.
					String selectPhoto = selectPhotos.get ( 0 );
					// The image is decoded at a reduced sample size and saved under a random UUID
					// name, and that saved copy is what gets uploaded. Any exception is printed
					// and nothing is uploaded.
					String path = BitmapUtils.saveBitmap ( BitmapUtils.decodeSampled ( selectPhoto ),
							UUID.randomUUID ( ) + "" );
					presenter.uploadHead ( path );
				} catch (Exception e) {
					e.printStackTrace ( );
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// grantResults is checked for length first, so an empty result from an interrupted request
		// is ignored.
		if (requestCode == 0xff && grantResults.length > 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals ( permissions [ 0 ] )) {
			if (grantResults [ 0 ] == PackageManager.PERMISSION_GRANTED) {
				pickHead ( );
			} else {
				ToastUtils.show ( "打开图库失败，请开启权限！" );
			}
		}
	}

	/**
	 * 显示用户信息
	 */
	@Override
	public void showUserData(UserData userData) {
		this.userData = userData;
		nickNameView.setText ( userData.getName ( ) );
		// Grade and class names are joined with no separator; after a join, onJoinClassSuccess
		// shows only the class name.
		classView.setText ( userData.getGradeName ( ) + userData.getClassName ( ) );
		String url = userData.getHead ( );
		// circleCrop makes the image round, and the default head image shows while loading and
		// when loading fails.
		Glide.with ( this ).load ( url ).apply ( new com.bumptech.glide.request.RequestOptions ( )
				.circleCrop ( )
				.placeholder ( R.drawable.head_default )
				.error ( R.drawable.head_default ) ).into ( headView );
	}

	@Override
	public void onHeadUploaded(HeadBean headBean) {
		ToastUtils.show ( "上传头像成功！" );
		String imgUrl = headBean.getImgUrl ( );
		// An empty URL keeps the current image and posts no "upload_head_success" event, although
		// the success toast has already shown.
		if (!TextUtils.isEmpty ( imgUrl )) {
			EventBusUtils.postEvent ( "upload_head_success", imgUrl );
			Glide.with ( this ).load ( imgUrl ).apply ( new com.bumptech.glide.request.RequestOptions ( )
					.circleCrop ( )
					.placeholder ( R.drawable.head_default )
					.error ( R.drawable.head_default ) ).into ( headView );
		}
	}

	@Override
	public void onHeadUploadFailed(String message) {
		ToastUtils.show ( message );
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_info;
	}

	@Override
	public void onNameUpdated(String nickName) {
		ToastUtils.show ( "修改昵称成功" );
		nickNameView.setText ( nickName );
	}

	@Override
	public void onNameUpdateFailed(String message) {
		ToastUtils.show ( message );
	}

	@Override
	public void showClassList(ClassBean classBean) {
		showClassDialog ( classBean );
	}

	/**
	 * 显示班级列表
	 */
	private void showClassDialog(ClassBean classBean) {
		// 显示选择班级对话框
		ChooseClassDialog dialog = new ChooseClassDialog ( );
		// The same dialog is handed to the presenter in onItemSelected and comes back in
		// onJoinClassSuccess or onJoinClassFailed, which dismiss it.
		dialog.setClasses ( classBean );
		dialog.setItemSelectListener ( this );
		dialog.show ( getSupportFragmentManager ( ), ChooseClassDialog.class.getSimpleName ( ) );

	}

	@Override
	public void onClassListFailed(String message) {
		ToastUtils.show ( message );
	}

	@Override
	public void onJoinClassSuccess(DialogFragment dialog, String className) {
		ToastUtils.show ( "加入班级成功！" );
		dialog.dismiss ( );
		classView.setText ( className );
		// The joined class name is posted under "save_clazz", just as a new avatar URL is posted
		// under "upload_head_success".
		EventBusUtils.postEvent ( "save_clazz", className );
	}

	@Override
	public void onJoinClassFailed(DialogFragment dialog, String message) {
		dialog.dismiss ( );
		ToastUtils.show ( message );
	}

	@Override
	public void onItemSelected(ClassBean.ListBean item, DialogFragment dialog) {
		// Passes the class and grade ids and names together with the open dialog; the result comes
		// back through onJoinClassSuccess or onJoinClassFailed with that dialog.
		presenter.joinClass(item.getClassId(), item.getClassName(), item.getGradeId(),
				item.getGradeName(), dialog);
	}
}
