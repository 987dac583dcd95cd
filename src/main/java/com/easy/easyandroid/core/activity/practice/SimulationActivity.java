/*
 * Shows one simulation unit's parts, read from the saved detail JSON for the group, with start and
 * review buttons in a footer. Start either launches ExaminationActivity with the whole unit list,
 * summed total score and saved progress, or, in Replay status, asks the ExercisePresenter to reset
 * the unit and launches from onRedoSuccess. Review opens ResultActivity with the group id and
 * total score. Saved progress arrives through restoreProgress, scores through showScore, and
 * EventBus events from the exam screen trigger a fresh restore or a switch to Replay.
 */
package com.easy.easyandroid.core.activity.practice;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.utils.ActivityLauncher;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.adapter.practice.SimulationDetailAdapter;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.ScoreBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.presenter.ExercisePresenter;
import com.easy.easyandroid.core.contract.ExerciseView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimulationActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, ExerciseView {
    /**
     * Parsed unit list; shown in the list and passed whole to the exam screen.
     */
    private ArrayList<UnitDetailBean.DataBean.ResultBean> resultList;
    /**
     * status "Replay" makes the start button reset the unit first; any other value launches the
     * exam directly.
     */
    private String groupId, status;
    /**
     * Sum of every small item's score across all units, added up in initViews.
     */
    private double totalScore;
    private Button startButton, reviewButton;
    /**
     * Set by restoreProgress and reset to 0 by onRedoSuccess; startIndex picks the unit whose name
     * titles the exam, progress the page it opens at.
     */
    private int startIndex, progress;
    private ExercisePresenter simulationPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simulation;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy, so events arrive for the whole life of the
        // screen.
        EventBusUtils.register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Spacing example: three units plus the footer make four rows, so row 0 gets 58dp on top,
        // rows 1 and 2 get 30dp, and the footer row gets 50dp on top and 58dp below.
        final int valueHeadTop = AppUtils.dpToPx(58);
        final int valueInternal = AppUtils.dpToPx(30);
        final int valueBottom = AppUtils.dpToPx(50);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = param.getViewLayoutPosition();
                // adjust offset for the items
                if (position == 0) {
                    outRect.top = valueHeadTop;
                } else if (position == state.getItemCount() - 1) {
                    outRect.top = valueBottom;
                } else {
                    outRect.top = valueInternal;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = valueHeadTop;
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("easy.group.id");
            status = bundle.getString("status");
            if (!TextUtils.isEmpty(groupId)) {
                // An empty result shows the re-download dialog instead of a list.
                String detailJson = ResultFileUtils.loadSimulationDetail(groupId);
                Logger.w("-----simulation-----temp : " + detailJson);
                if (!TextUtils.isEmpty(detailJson)) {
                    Gson gson = new Gson();
                    UnitDetailBean simulationBean = gson.fromJson(detailJson, UnitDetailBean.class);
                    if (simulationBean != null) {
                        UnitDetailBean.DataBean simulationBeanData = simulationBean.getData();
                        if (simulationBeanData != null) {
                            // resultList stays null when the bundle, the group id or the parsed
                            // data is missing. initData still passes it to restoreProgress.
                            resultList = new ArrayList<>(simulationBeanData.getResult());
                            SimulationDetailAdapter adapter = new SimulationDetailAdapter(resultList);
                            View footer = LayoutInflater.from(this).inflate(R.layout.view_simulation_detail_footer, recyclerView, false);
                            startButton = footer.findViewById(R.id.btn_start);
                            // Both footer buttons route to onClick below.
                            startButton.setOnClickListener(this);

                            reviewButton = footer.findViewById(R.id.btn_review);
                            reviewButton.setOnClickListener(this);
                            // Review starts visible only in Replay status; showScore and
                            // onExamFinished show it later.
                            reviewButton.setVisibility("Replay".equals(status) ? View.VISIBLE : View.GONE);

                            adapter.addFooterView(footer);
                            adapter.setOnItemClickListener(this);

                            recyclerView.setAdapter(adapter);

                            // For example, units whose small items score 2 and 3, and 5, give a
                            // totalScore of 10; units with no small items add nothing.
                            for (UnitDetailBean.DataBean.ResultBean bean : resultList) {
                                List<UnitDetailBean.DataBean.ResultBean.SmallListBean> smallList = bean.getSmallList();
                                if (ListUtils.isNotEmpty(smallList)) {
                                    for (UnitDetailBean.DataBean.ResultBean.SmallListBean smallListBean : smallList) {
                                        totalScore += smallListBean.getScore();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // no saved detail for this group: ask the user to download the resources again
                    DialogUtils.showSimpleDialog(this, "资源有问题，请重新下载", "取消", "确定", (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                break;
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {
        simulationPresenter = new ExercisePresenter(this);
        // Progress is restored on every start of this screen. The score is loaded only in Replay
        // state, and only for a unit whose saved detail made the buttons that show it.
        simulationPresenter.restoreProgress(groupId, resultList);

        if ("Replay".equals(status) && resultList != null)
            simulationPresenter.loadScore(groupId);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_start) {
            // startIndex stays 0 until restoreProgress supplies it.
            startExam(startIndex);
        } else if (id == R.id.btn_review) {
            Bundle bundle = new Bundle();
            bundle.putString("easy.group.id", groupId);
            bundle.putDouble("easy.group.total.score", totalScore);
            ActivityLauncher.start(this, ResultActivity.class, bundle);
        }
    }

    /**
     * In Replay status index is not read; the presenter resets the unit first, and onRedoSuccess
     * then calls back here in Play status.
     */
    private void startExam(int index) {
        if ("Replay".equals(status)) {
            simulationPresenter.redoUnit(groupId);
        } else {
            // index only chooses the title; the exam gets the whole list and opens at progress, so
            // startIndex 1 with progress 4 titles it with the second unit's name and opens its
            // fifth page.
            UnitDetailBean.DataBean.ResultBean bean = resultList.get(index);
            Bundle bundle = new Bundle();
            bundle.putString("easy.group.id", groupId);
            bundle.putDouble("easy.group.total.score", totalScore);
            bundle.putSerializable("EXAM_SOURCE", resultList);
            bundle.putString("exam_title", bean.getName());
            bundle.putInt("exam_progress", progress);
            ActivityLauncher.start(this, ExaminationActivity.class, bundle);
        }
    }

    /**
     * Errors and loading states are not shown on this screen.
     */
    @Override
    public void showError(String message) {
    }

    @Override
    public void showLoading() {
    }

    /**
     * Only the total score is passed on to the private overload.
     */
    @Override
    public void showScore(ScoreBean.ScoreData data) {
        showScore(data.getTotalScore());
    }

    /**
     * Shows the score on the review button and relabels start for a retake.
     */
    private void showScore(double score) {
        reviewButton.setText(getString(R.string.mark) + " " + score + "分");
        reviewButton.setVisibility(View.VISIBLE);
        startButton.setText("重新考试");
    }

    @Override
    public void onRedoSuccess() {
        // After a successful reset, buttons, counters and status return to a fresh start before
        // the exam is launched from its first page.
        startButton.setText("开始考试");
        reviewButton.setVisibility(View.GONE);
        startIndex = 0;
        progress = 0;
        // Setting "Play" before startExam makes it launch the exam instead of calling redoUnit
        // again.
        status = "Play";
        EventBusUtils.postEvent("exam_repeat");
        startExam(startIndex);
    }

    @Override
    public void onRedoFailed(String message) {
        // Status stays Replay, so the next start tries the reset again.
        ToastUtils.show(message);
    }

    @Override
    public void restoreProgress(String unitId, int startIndex, int progress) {
        // A positive progress relabels start to continue; zero leaves its text as it was.
        this.startIndex = startIndex;
        this.progress = progress;

        if (progress > 0)
            startButton.setText("继续考试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread, so the button changes it causes happen there; other event keys
        // are ignored.
        switch (event.getKey()) {
            case "save_progress_finished":
                // Sent after the exam screen finishes saving progress, so progress is restored again
                // here.
                simulationPresenter.restoreProgress(groupId, resultList);
                break;
            case "exam_finished":
                onExamFinished();
                break;
        }
    }

    /**
     * The review button shows the label without a number until showScore fills in the score.
     */
    private void onExamFinished() {
        reviewButton.setText(getString(R.string.mark));
        // From now on, starting goes through redoUnit and onRedoSuccess.
        status = "Replay";
        reviewButton.setVisibility(View.VISIBLE);
        simulationPresenter.loadScore(groupId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
