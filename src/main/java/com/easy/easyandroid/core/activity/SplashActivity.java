package com.easy.easyandroid.core.activity;

import android.os.Handler;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.core.contract.InitView;
import com.easy.easyandroid.core.model.dao.helper.SessionDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.presenter.InitPresenter;

/**
 * Loads initial data, then routes to login or main.
 */
public class SplashActivity extends BaseActivity implements InitView {
    private InitPresenter presenter;
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        presenter = new InitPresenter(this);
        presenter.loadInitialData();
    }

    /**
     * Runs after initial data loads. The 2000 ms delay keeps the splash visible before routing.
     */
    @Override
    public void bindBackButton() {
        handler.postDelayed(() -> {
            if (UserDao.isLoggedIn()) {
                presenter.loadUser();
            } else {
                ActivityLauncher.start(this, LoginActivity.class);
                finish();
            }
        }, 2000);
    }

    @Override
    public void showEmpty() {
        ActivityLauncher.start(this, MainActivity.class);
        finish();
    }

    @Override
    public void hideLoading() {
        // Ends the stored session.
        SessionDao.logout(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending routing so no navigation happens after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
