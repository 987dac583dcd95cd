/*
 * Entry screen that asks InitPresenter to load initial data and, when loading completes, routes
 * the user after the delay described on onInitComplete. A stored user leads to loadUser; success
 * opens MainActivity, and failure calls SessionDao.logout. onDestroy clears the handler so a
 * pending route cannot run after the splash is gone.
 */
package com.easy.easyandroid.core.activity;

import android.os.Handler;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.core.contract.InitView;
import com.easy.easyandroid.core.model.dao.helper.SessionDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.presenter.InitPresenter;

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
     * Runs after initial data loads. The 2000 ms delay keeps the splash visible before routing:
     * a stored user is checked with the server, anyone else goes to registration, which leads on
     * to login.
     */
    @Override
    public void onInitComplete() {
        handler.postDelayed(() -> {
            if (UserDao.isLoggedIn()) {
                presenter.loadUser();
            } else {
                ActivityLauncher.start(this, RegisterActivity.class);
                finish();
            }
        }, 2000);
    }

    @Override
    public void onUserLoaded() {
        ActivityLauncher.start(this, MainActivity.class);
        finish();
    }

    @Override
    public void onUserLoadFailed() {
        // Unlike onUserLoaded, this path neither starts an activity nor finishes the splash
        // itself.
        SessionDao.logout(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
