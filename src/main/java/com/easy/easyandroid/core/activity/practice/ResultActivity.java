/*
 * Shows a group's score breakdown in a list with a load-state view. initData reads the group id
 * and total score from the intent, deletes stored score files for the group, clears its records
 * through a ScorePresenter, then asks that presenter to load scores. The ScoreView callbacks
 * showLoading, showScores and showError switch the LoadMaster and refill the list the adapter
 * shares.
 */
package com.easy.easyandroid.core.activity.practice;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.core.adapter.ResultAdapter;
import com.easy.easyandroid.core.model.presenter.ScorePresenter;
import com.easy.easyandroid.core.contract.ScoreView;
import com.easy.easyandroid.core.widget.LoadMaster;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity implements ScoreView {

    private ResultAdapter resultAdapter;
    private List<MultiItemEntity> items;
    private LoadMaster loadMaster;

    /**
     * The adapter and showScores share this one list instance. It is refilled in place, never
     * replaced.
     */
    public ResultActivity() {
        items = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        loadMaster = findViewById(R.id.load_master);
        RecyclerView recyclerView = findViewById(R.id.rv_score);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Spacing example: with four rows, rows 0 and 1 get 20dp on top, rows 2 and 3 get 15dp,
        // and row 3 also gets 20dp below; a single row gets 20dp above and below.
        int topHeight = AppUtils.dpToPx(20);
        int internalItemHeight = AppUtils.dpToPx(15);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = param.getViewLayoutPosition();
                // adjust offset for the items
                if (position == 0 || position == 1) {
                    outRect.top = topHeight;
                } else {
                    outRect.top = internalItemHeight;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = topHeight;
                }
            }
        });

        // The adapter holds the same list that showScores refills.
        resultAdapter = new ResultAdapter(items);
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    protected void initData() {
        // Same key that SimulationActivity's review button fills.
        String groupId = getIntent().getStringExtra("easy.group.id");
        ResultFileUtils.deleteAllScores(groupId);

        // Defaults to 0 when the extra is absent.
        double totalScore = getIntent().getDoubleExtra("easy.group.total.score", 0);
        Logger.w("----TotalScore : " + totalScore);

        ScorePresenter presenter = new ScorePresenter(this);
        // Both clearing steps use the same group id and run before loadScore.
        presenter.clearRecord(groupId);
        presenter.loadScore(groupId, totalScore);
    }

    @Override
    public void showScores(List<MultiItemEntity> list) {
        // Hides the loading and error views, then swaps the rows in place and redraws them all.
        loadMaster.hideAll();
        items.clear();
        items.addAll(list);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // The message is not displayed; only the error view appears.
        loadMaster.showError();
    }

    @Override
    public void showLoading() {
        loadMaster.showLoading();
    }
}
