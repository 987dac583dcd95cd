/*
 * Shows an about screen. initViews sets the toolbar title and the app version text, then initData
 * creates the presenter and asks it to load the about text. The presenter reports back through
 * showLoading, showError and showAbout, which switch the shared loadMaster state, and onRetry runs
 * the same load again.
 */
package com.easy.easyandroid.core.activity.profile;

import android.view.View;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseRequestToolbarActivity;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.core.contract.AboutView;
import com.easy.easyandroid.core.model.bean.AboutBean;
import com.easy.easyandroid.core.model.presenter.AboutPresenter;

public class AboutActivity extends BaseRequestToolbarActivity implements AboutView {
	private TextView			aboutText;
	private AboutPresenter	presenter;

	@Override
	protected void initViews() {
		super.initViews ( );
		titleView.setText (getString ( R.string.about ) );
		aboutText = findViewById ( R.id.tv_about );
		TextView versionTv = findViewById ( R.id.tv_version );
		// The version name comes from AppUtils at runtime and is added after the fixed prefix.
		versionTv.setText ( "当前版本 V" + AppUtils.getVersionName ( ) );
	}

	@Override
	protected void initData() {
		presenter = new AboutPresenter ( this );
		presenter.loadAbout ( );
	}

	@Override
	public void showLoading() {
		loadMaster.showLoading ( );
	}

	@Override
	public void showError(String message) {
		// The message is not shown; the error state from loadMaster is the only feedback.
		loadMaster.showError ( );
	}

	@Override
	public void showAbout(AboutBean bean) {
		loadMaster.hideAll ( );
		aboutText.setText ( bean.getContent ( ) );
	}

	@Override
	public void onRetry(View v) {
		presenter.loadAbout ( );
	}

	@Override
	public int getChildLayoutId() {
		return R.layout.activity_about;
	}
}
