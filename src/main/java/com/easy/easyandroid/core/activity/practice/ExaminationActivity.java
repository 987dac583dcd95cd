/*
 * Runs a recorded exam as a flat sequence of question fragments in a pager, built from the unit
 * list and saved page index that the intent carries. A PracticePresenter, wired through a
 * CallbackHandler, owns the speech engine; once the engine is ready the current fragment is
 * started, and each result goes to the fragment on screen. Moving between questions happens only
 * in code: each path binds the current fragment, then either moves one page and calls
 * onExamStarted on the new one, or calls onExamReady instead on the last page. One Handler holds
 * the delayed advance and is cleared on every page change, manual move and destroy. Leaving saves
 * progress through the presenter, posts an event and finishes.
 */
package com.easy.easyandroid.core.activity.practice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.CallbackHandler;
import com.easy.easyandroid.core.callback.HandlerCallback;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.adapter.practice.FragmentListPagerAdapter;
import com.easy.easyandroid.core.dialog.ExitPracticeDialog;
import com.easy.easyandroid.core.dialog.PracticeBottomDialog;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.exam.PrepareExamFragment;
import com.easy.easyandroid.core.exam.RecordExamFragment;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.presenter.PracticePresenter;
import com.easy.easyandroid.core.practice.unit.factory.UnitFragmentFactory;
import com.easy.easyandroid.core.contract.PracticeView;
import com.easy.easyandroid.core.widget.ExpandViewPager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExaminationActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PracticeBottomDialog.PracticeActionListener, HandlerCallback, PracticeView {

    private PracticePresenter examPresenter;
    private CallbackHandler callbackHandler;
    /**
     * Stays null when the intent carries no group id or no units; onClick and onEngineReady check
     * for that before touching pages.
     */
    private FragmentListPagerAdapter pagerAdapter;
    private TextView titleView;
    private ExpandViewPager viewPager;
    private PracticeBottomDialog bottomDialog;
    /**
     * Pages in pager order, so a pager index or a saved progress value indexes straight into this
     * list; its last index decides between advancing and onExamReady.
     */
    private List<BaseExaminationFragment> questionFragments;
    /**
     * questionId follows the page on screen (set through onPageSelected) and is handed to
     * saveProgress on exit; groupId comes from the intent.
     */
    private String questionId, groupId;
    /**
     * Taken from the intent key that SimulationActivity fills with its summed unit score.
     */
    public double totalScore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initViews() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> showExitDialog());
        findViewById(R.id.btn_more).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setScroll(false);
        // Registered before the adapter and saved page are set, so opening at a nonzero progress
        // also runs onPageSelected and updates the question id and title.
        viewPager.addOnPageChangeListener(this);

        questionFragments = new ArrayList<>();

        // Keys match those SimulationActivity.startExam puts; with no extras the pager stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<UnitDetailBean.DataBean.ResultBean> result =
                    (ArrayList<UnitDetailBean.DataBean.ResultBean>) bundle.getSerializable("EXAM_SOURCE");
            groupId = bundle.getString("easy.group.id");
            String title = bundle.getString("exam_title");
            // A page index into the flattened fragment list, not a unit index; getInt gives 0 when
            // the key is absent.
            int progress = bundle.getInt("exam_progress");
            totalScore = bundle.getDouble("easy.group.total.score");
            titleView.setText(title);
            // Both checks must pass before any page exists; otherwise pagerAdapter stays null.
            if (!TextUtils.isEmpty(groupId) && ListUtils.isNotEmpty(result)) {
                for (UnitDetailBean.DataBean.ResultBean bean : result) {
                    // One unit can yield several fragments, all given the same group id, appended
                    // in unit order.
                    questionFragments.addAll(UnitFragmentFactory.createFragments(groupId, bean));
                }

                pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), questionFragments);
                viewPager.setAdapter(pagerAdapter);

                // Index 0 is already current after setAdapter, so only a nonzero page needs a
                // jump; for example progress 3 opens the fourth fragment directly.
                if (progress != 0)
                    viewPager.setCurrentItem(progress);
            }
        }
    }

    @Override
    protected void initData() {
        // The handler is made first because the presenter receives it; onDestroy clears its queued
        // messages before releasing the presenter.
        callbackHandler = new CallbackHandler(this);
        examPresenter = new PracticePresenter(callbackHandler, this);
        // Engine setup begins here; the retry in showInitError calls this same method again.
        examPresenter.init();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; the more button opens the action dialog only
        // when the pager has questions.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_more && pagerAdapter != null)
            showBottomDialog();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * A new dialog is made each time and kept so onPageSelected can reset its playing state; it
     * opens showing whether the current fragment is already answered.
     */
    private void showBottomDialog() {
        bottomDialog = new PracticeBottomDialog();
        bottomDialog.setPlaying(getFragment(viewPager.getCurrentItem()).isAnswered());
        bottomDialog.setListener(this);
        bottomDialog.show(getSupportFragmentManager(), PracticeBottomDialog.class.getSimpleName());
    }

    @Override
    public void onEngineInitStart() {
        DialogUtils.showProgress(this, "正在初始化...", false);
    }

    @Override
    public void onEngineReady() {
        DialogUtils.dismissProgress();
        // The current question starts only after the presenter has finished initializing, and
        // after the pager has made its page: the engine can be ready before the first layout.
        // Without questions there is no page to start.
        if (pagerAdapter != null)
            viewPager.post(() -> getFragment(viewPager.getCurrentItem()).onExamStarted());
    }

    /**
     * The result goes to whichever page is on screen when it arrives; the flag marks the last
     * page, e.g. with 5 fragments only index 4 gets true.
     */
    @Override
    public void showResult(ResultMarkBean bean) {
        ((BaseExaminationFragment) pagerAdapter.getItem(viewPager.getCurrentItem()))
                .showResult(bean, viewPager.getCurrentItem() == questionFragments.size() - 1);
    }

    /**
     * A recording timeout rebinds the current question, the same step the navigation paths run
     * before leaving a page.
     */
    @Override
    public void onRecordTimeout() {
        ((BaseExaminationFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).bindQuestion();
    }

    @Override
    public void showInitError() {
        // The listener does not check which button was pressed; whenever it is called it runs init
        // again.
        DialogUtils.showSimpleDialog(this, "初始化失败！", "取消", "重试", (dialog, which) -> examPresenter.init());
    }

    @Override
    public void showRecordError() {
        DialogUtils.showSimpleDialog(this, "录音失败！请关闭其他录音或者录屏软件！", "", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both dialog buttons close the exam screen; other values do nothing.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void showParamError() {
        ToastUtils.show("参数错误！");
    }

    @Override
    public void onDestroy() {
        // Clearing both handlers keeps queued presenter callbacks and a pending delayed advance
        // from reaching a destroyed activity; the progress dialog is dismissed in case
        // initialization never reported back.
        super.onDestroy();
        callbackHandler.removeCallbacksAndMessages(null);
        examPresenter.release();
        DialogUtils.dismissProgress();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        ExitPracticeDialog dialog = new ExitPracticeDialog();
        // Saves with the page index on screen, the questionId recorded for it and the full
        // fragment list.
        dialog.setConfirmCallback(() -> examPresenter
                .saveProgress(dialog, groupId, questionId, viewPager.getCurrentItem(), questionFragments));
        dialog.show(getSupportFragmentManager(), ExitPracticeDialog.class.getSimpleName());
    }

    @Override
    public void dismissDialog(DialogFragment dialog) {
        dialog.dismiss();
        // This event type is the one SimulationActivity handles to restore progress again.
        EventBusUtils.postEvent("save_progress_finished");
        finish();
    }

    @Override
    public void onBack(PracticeBottomDialog dialog) {
        // A pending delayed advance is dropped first so it cannot move forward right after
        // stepping back.
        handler.removeCallbacksAndMessages(null);
        int currentIndex = viewPager.getCurrentItem();
        // On the first page nothing happens; otherwise the current page is bound and the pager
        // steps back one page without animation, and unlike forward moves the earlier page gets no
        // onExamStarted.
        if (currentIndex != 0) {
            prepareFragment(currentIndex);
            viewPager.setCurrentItem(currentIndex - 1, false);
        }
    }

    @Override
    public void onPlayToggle(PracticeBottomDialog dialog) {
        // Shows the question again, then refreshes the dialog's playing state from the fragment's
        // answered flag.
        getFragment(viewPager.getCurrentItem()).showQuestion();
        dialog.setPlaying(getFragment(viewPager.getCurrentItem()).isAnswered());
    }

    @Override
    public void onForward(PracticeBottomDialog dialog) {
        handler.removeCallbacksAndMessages(null);
        submitAnswer(true);
    }

    /**
     * Moves one page forward at once, unless the page on screen is the last or a
     * RecordExamFragment, in which case it stays put; types are compared by simple class name.
     */
    private void autoAdvance(boolean isPostDelay) {
        int current = viewPager.getCurrentItem();
        if (current != questionFragments.size() - 1) {
            BaseExaminationFragment fragment = prepareFragment(current);
            if (!RecordExamFragment.class.getSimpleName().equals(fragment.getClass().getSimpleName())) {
                viewPager.setCurrentItem(current + 1, false);
                // The next page is started directly, without waiting for a layout pass.
                getFragment(current + 1).onExamStarted();
            }
        }
    }

    /**
     * Unlike autoAdvance, moves forward from any fragment type, including RecordExamFragment; on
     * the last page the current fragment gets onExamReady instead.
     */
    public void nextQuestion() {
        int currentIndex = viewPager.getCurrentItem();
        BaseExaminationFragment fragment = prepareFragment(currentIndex);
        if (currentIndex != questionFragments.size() - 1) {
            viewPager.setCurrentItem(currentIndex + 1, false);
            getFragment(currentIndex + 1).onExamStarted();
        } else {
            fragment.onExamReady();
        }
    }

    /**
     * position must be a valid page index and pagerAdapter must exist; callers pass the current
     * item or a neighbour of it.
     */
    private BaseExaminationFragment getFragment(int position) {
        return (BaseExaminationFragment) pagerAdapter.getItem(position);
    }

    /**
     * onBack, autoAdvance and nextQuestion all bind the page being left through here before
     * moving.
     */
    private BaseExaminationFragment prepareFragment(int index) {
        BaseExaminationFragment fragment = getFragment(index);
        fragment.bindQuestion();
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs after each page change: the dialog resets to not playing, the new page's id is
        // stored for saveProgress, the title follows the fragment's examTitle, and any delayed
        // advance from the old page is dropped.
        setDialogPlaying(false);
        setQuestionId(getFragment(position).getQuestionId());
        setTitleText(getFragment(position).examTitle);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * These recording and playback callbacks take no action on this screen.
     */
    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onRecordingBuffer(int size) {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordEnd() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onBackVadTimeout() {
    }

    @Override
    public void onFrontVadTimeout() {
    }

    @Override
    public void onPlayCompleted() {
    }

    public void setQuestionId(String id) {
        this.questionId = id;
        Logger.w("questionId : " + questionId);
    }

    /**
     * Before the bottom dialog is first opened there is nothing to update.
     */
    public void setDialogPlaying(boolean playing) {
        if (bottomDialog != null)
            bottomDialog.setPlaying(playing);
    }

    public boolean isRecording() {
        return examPresenter.recording;
    }

    public void startRecognition(String coreType, String refText, float rateScale,
                                 double precision, int rank, String questionAnswer, String keyWords, String lms,
                                 String points) {
        examPresenter.evaluate(coreType, refText, rateScale, precision, rank, questionAnswer, keyWords, lms, points);
    }

    public void stopRecord() {
        examPresenter.stop();
    }

    /**
     * Created with the activity on the main thread; it carries only the one-second advance queued
     * by submitAnswer, and submitAnswer, onBack, onForward, onPageSelected and onDestroy all clear
     * it.
     */
    private Handler handler = new Handler();

    public void submitAnswer(boolean autoJump) {
        // Clearing first keeps at most one pending advance when submits repeat.
        handler.removeCallbacksAndMessages(null);
        BaseExaminationFragment fragment = getFragment(viewPager.getCurrentItem());
        fragment.bindQuestion();

        if (viewPager.getCurrentItem() == questionFragments.size() - 1) {
            getFragment(viewPager.getCurrentItem()).onExamReady();
        } else {
            if (autoJump) {
                // autoJump true moves on now; false keeps the page for one second after
                // onAnswerChanged.
                autoAdvance(!fragment.getClass().getSimpleName().equals(PrepareExamFragment.class.getSimpleName()));
            } else {
                fragment.onAnswerChanged();

                // advance to the next question after a one second delay
                handler.postDelayed(() -> {
                    // fragment is the page current at submit time; if the page changed meanwhile,
                    // onPageSelected has already removed this callback.
                    fragment.onTimeUp();
                    autoAdvance(!fragment.getClass().getSimpleName().equals(PrepareExamFragment.class.getSimpleName()));
                }, 1000L);
            }
        }
    }

    public String getNextQuestionId() {
        // Empty on the last page; e.g. with 3 fragments at index 1 it returns the id of index 2.
        String nextID = "";
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != questionFragments.size() - 1) {
            nextID = questionFragments.get(currentIndex + 1).getQuestionId();
            Logger.w("Next QuestionId : " + nextID);
        }

        return nextID;
    }
}
