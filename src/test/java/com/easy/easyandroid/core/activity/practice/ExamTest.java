/*
 * Robolectric tests of the exam flow. A unit is downloaded and unzipped as the practice list would
 * do it, its overview is opened, and the exam is driven page by page. The main looper advances in
 * one-second steps while real threads (StubServer, the speech engine, the recorder) get real time
 * to work. The system property xs.mic.wav chooses the file the recorder reads as its microphone;
 * tests set it and tearDown clears it. The helpers read the pager's current page, click buttons in
 * dialog fragments, draw the bottom bar to compare its icons, and collect the names of the pages
 * an exam shows.
 */
package com.easy.easyandroid.core.activity.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.constraint.CoreProvideTypeEnum;
import com.easy.easyandroid.Host;
import com.easy.easyandroid.R;
import com.easy.easyandroid.core.activity.SplashActivity;
import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.MessageHandler;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.common.utils.UnzipTask;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.exam.AudioExamFragment;
import com.easy.easyandroid.core.exam.PrepareExamFragment;
import com.easy.easyandroid.core.exam.RecordExamFragment;
import com.easy.easyandroid.core.exam.VideoExamFragment;
import com.easy.easyandroid.core.model.ModelLayerTest;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.ProcessBean;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.easy.easyandroid.core.activity.web.WebViewActivity;
import com.easy.easyandroid.core.widget.ArcRatingBar;
import com.easy.easyandroid.core.widget.ExamView;
import com.easy.easyandroid.stub.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.tt.SSound;
import com.xs.SingEngine;
import com.xs.record.StreamAudioRecorder;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J20-J24: a downloaded unit's overview, the exam's pages, a scored recording, the result, the empty screens. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private static final String PHONE = "13800000001";
    private static final String UNIT = "440100-6-1";      // Guangzhou 高三, test 1: q1, q2, q3 (full marks 40)
    private static final String VIP_UNIT = "440100-6-2";  // members only: q4 with two record pages, then q1
    private static final String SHORT_UNIT = "901";       // a read-aloud practice: q1 only

    /** A part of a screen whose lifecycle a request follows. */
    public static class Part extends RxFragment {
    }

    /** Records the keys of the app's events. */
    public static class Events {
        final List<String> keys = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            keys.add(event.getKey());
        }
    }

    private String userId;

    @Before
    public void setUp() {
        Host.fresh();
        StubServer.start();
        StubServer.reset();
        // The user id keys the answers StubServer stores, which the tests read back with
        // StubServer.answer.
        userId = Host.signIn(PHONE).getId();
        // Granting the microphone up front lets the record pages start without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so a value set by one test would otherwise change the
        // microphone for the tests after it.
        System.clearProperty("xs.mic.wav");
    }

    @Test
    public void theOverviewListsTheQuestionsAndContinuesWhereTheExamWasLeft() {
        download(UNIT);
        SimulationActivity overview = overview(UNIT, "Play");
        // The overview lists each question's number and its two names, then the start button's
        // label.
        assertEquals("模拟考试 | 01 | 模仿朗读 | Reading Aloud | 02 | 角色扮演 | Role Play | 03 | 故事复述 | Retelling | 开始考试",
                Host.texts(overview));

        ExaminationActivity exam = start(overview);
        // The unit's total, 40, reaches the exam as an intent extra.
        assertEquals(40.0, exam.getIntent().getDoubleExtra("easy.group.total.score", 0), 0);
        // Index 5 is q2's first page: the page list checked in theExamShowsAPage… gives q1 five
        // pages (Audio, Audio, Wait, Prepare, Record).
        run("q2's first page", () -> index(exam) == 5);
        exam.onBackPressed();
        // Leaving needs confirming in the exit dialog, and the position the exam had reached is
        // then saved.
        click(exam, "ExitPracticeDialog", R.id.btn_confirm);

        assertTrue(exam.isFinishing());
        assertEquals(5, ProcessDao.findProcessByGroupId(UNIT).getPosition());
        // With a saved position the start button shows the continue label, and starting again
        // resumes at index 5.
        assertEquals("继续考试", ((Button) overview.findViewById(R.id.btn_start)).getText().toString());
        assertEquals(5, index(start(overview)));
    }

    @Test
    public void aDoneUnitShowsItsScoreAndRedoStartsItAgain() {
        download(UNIT);
        boolean[] answered = new boolean[1];
        // Stores a q1 answer worth 8.0 on StubServer directly, as if the exam had already been
        // taken.
        new ApiRepository(part(), RuntimeEnvironment.getApplication()).submitAnswer(UNIT, "q1", "8.0", "[]", new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(int time, BaseBean result) {
                answered[0] = true;
            }
        }, false);
        Host.runUntil("the answer", () -> answered[0]);
        // Opened with status Replay, the overview fetches the unit's score and shows it beside the
        // redo button.
        SimulationActivity overview = overview(UNIT, "Replay");
        Host.runUntil("the score", () -> Host.texts(overview).contains("分"));
        assertTrue(Host.texts(overview).endsWith("重新考试 | 成绩 8.0分"));
        // The review button opens the result screen with the same total as an extra.
        overview.findViewById(R.id.btn_review).performClick();
        assertEquals(40.0, Host.openNext().getIntent().getDoubleExtra("easy.group.total.score", 0), 0);

        Events events = new Events();
        // The listener is registered only while starting, so only the events posted during the
        // redo are recorded.
        EventBusUtils.register(events);
        ExaminationActivity exam = start(overview);
        EventBusUtils.unregister(events);
        // A redo posts exam_repeat, starts again from page 0 and removes q1's stored answer from
        // StubServer.
        assertTrue(events.keys.contains("exam_repeat"));
        assertEquals(0, index(exam));
        assertNull(StubServer.answer(userId, UNIT, "q1"));
    }

    @Test
    public void anOverviewWithoutItsDetailAsksForADownloadAndCloses() {
        // Without a download the unit detail is missing, so the overview shows an alert and closes
        // once it is confirmed.
        SimulationActivity overview = overview(UNIT, "Play");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("资源有问题，请重新下载", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(overview.isFinishing());
    }

    @Test
    public void anExamWithoutQuestionsStartsNoPage() {
        // An empty EXAM_SOURCE list gives the exam no pages.
        ExaminationActivity exam = (ExaminationActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ExaminationActivity.class)
                .putExtra("easy.group.id", UNIT).putExtra("EXAM_SOURCE", new ArrayList<>()));
        run("the engine", () -> !DialogUtils.isProgressShowing());
        exam.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        // With no page, the more button opens no bottom dialog.
        assertNull(exam.getSupportFragmentManager().findFragmentByTag("PracticeBottomDialog"));
    }

    @Test
    public void theExamShowsAPagePerProcessStepAndMovesOnAsEachEnds() {
        download(UNIT);
        ExaminationActivity exam = start(overview(UNIT, "Play"));
        // At this point the latest dialog is the progress dialog shown while the engine starts.
        assertEquals("正在初始化...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        List<String> pages = finish(exam);
        // Fourteen pages for three questions; the Video page at index 5 is q2's first. A prepare
        // page is named with +beep once it was seen playing its beep.
        assertEquals(Arrays.asList("Audio", "Audio", "Wait", "Prepare+beep", "Record", "Video", "Audio", "Audio", "Prepare+beep",
                "Record", "Audio", "Wait", "Prepare+beep", "Record"), pages);
        // After the last page the exam starts the result screen.
        assertEquals(ResultActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar is drawn as the user sees it
    public void theBottomControlsPauseAndStepThroughThePages() {
        download(UNIT);
        ExaminationActivity exam = start(overview(UNIT, "Play"));
        // isAnswered follows the bottom bar's play button: true while the page runs, false after
        // pausing, true again after playing.
        assertTrue(page(exam).isAnswered());
        exam.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        // The button is captured before and after the click, so the test can check that both show
        // an icon and that the two icons differ.
        Bitmap pause = playButton(exam);
        click(exam, "PracticeBottomDialog", R.id.btn_play);
        assertFalse(page(exam).isAnswered());
        Bitmap play = playButton(exam);
        assertTrue(shows(pause) && shows(play) && !pause.sameAs(play));
        click(exam, "PracticeBottomDialog", R.id.btn_play);
        assertTrue(page(exam).isAnswered());

        // Next and previous move the pager one page in each direction, and the page reached starts
        // running at once.
        click(exam, "PracticeBottomDialog", R.id.btn_next);
        assertEquals(1, index(exam));
        assertTrue(page(exam).isAnswered());
        click(exam, "PracticeBottomDialog", R.id.btn_previous);
        assertEquals(0, index(exam));
    }

    @Test
    public void anEngineThatFailsToStartOffersARetry() {
        download(SHORT_UNIT);
        System.setProperty("xs.mic.wav", "/no/microphone.wav");               // its recorder finds no microphone
        ExaminationActivity exam = start(overview(SHORT_UNIT, "Play"));
        // The short unit's record page starts the engine, which fails to start here.
        run("the record page", () -> page(exam) instanceof RecordExamFragment);
        run("the failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("初始化失败！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Clearing the property before the retry means the retried engine no longer reads the
        // missing file and the exam can run to its end.
        System.clearProperty("xs.mic.wav");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run("the retried engine's result", () -> exam.isFinishing());
        assertEquals(ResultActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRecordedAnswerIsScoredSavedAndUploadedAfterTheQuestionsLastRecordPage() throws IOException {
        // The VIP unit needs membership.
        StubServer.makeMember(PHONE);
        download(VIP_UNIT);
        // The recorder reads the generated tone, so the engine hears a voice and returns scores.
        System.setProperty("xs.mic.wav", tone());
        ExaminationActivity exam = start(overview(VIP_UNIT, "Play"));
        // Index 2 is q4's first record page and index 4 its second.
        run("q4's first record page", () -> index(exam) == 2);
        speak();
        run("q4's second prepare page", () -> index(exam) == 3);
        // After the first record page the score is only saved locally, under that page's process
        // id q4p2; nothing has been uploaded yet.
        List<ResultMarkBean> saved = ResultFileUtils.loadScores(VIP_UNIT, "q4");
        assertEquals("q4p2", saved.get(0).getProcessId());
        assertEquals(5.0, saved.get(0).getResult().getOverall(), 0);
        assertNull(StubServer.answer(userId, VIP_UNIT, "q4"));
        TextView text = page(exam).getView().findViewById(R.id.tv_content);
        assertEquals("What is the boy doing?", text.getText().toString());     // a read-aloud shows the text to read

        run("q4's second record page", () -> index(exam) == 4);
        speak();
        // Finishing q4's last record page uploads the question's answer, and its info lists both
        // pages' results in order.
        run("q1's first page", () -> index(exam) == 5);
        JsonObject answer = StubServer.answer(userId, VIP_UNIT, "q4");
        assertEquals(10.0, answer.get("score").getAsDouble(), 0);
        assertTrue(answer.get("info").getAsString().matches(".*\"processId\":\"q4p2\".*\"processId\":\"q4p3\".*"));
    }

    @Test
    public void aRefusedUploadKeepsTheRecordPage() {
        StubServer.makeMember(PHONE);
        download(VIP_UNIT);
        ExaminationActivity exam = start(overview(VIP_UNIT, "Play"));
        run("q4's last record page", () -> index(exam) == 4);
        // Ending membership now makes StubServer refuse the upload that follows this last record
        // page.
        StubServer.endMembership(PHONE);
        run("the refusal", () -> "请升级您的会员解锁此题".equals(ShadowToast.getTextOfLatestToast()));
        // Five more seconds of looper time show that the exam does not move on after the refusal.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(4, index(exam));
        assertNull(StubServer.answer(userId, VIP_UNIT, "q4"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theResultScreenShowsTheServerScoreAndTheUnitIsDone() throws IOException {
        download(UNIT);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity main = Host.openNext();                          // the practice list, open behind
        System.setProperty("xs.mic.wav", tone());
        SimulationActivity overview = overview(UNIT, "Play");
        ExaminationActivity exam = start(overview);
        ProcessDao.saveProcess(new ProcessBean(UNIT, "q1", 0));   // as leaving the exam once leaves it
        finish(exam);
        // At the end of the exam the recorded answer's local score is still there; the result
        // screen clears it, and the saved position, once it has the server score.
        assertEquals(10.0, ResultFileUtils.loadScores(UNIT, "q1").get(0).getResult().getOverall(), 0);

        Activity result = Host.openNext();
        Host.runUntil("the score", () -> Host.texts(result).contains("分"));
        assertNull(ResultFileUtils.loadScores(UNIT, "q1"));
        assertNull(ProcessDao.findProcessByGroupId(UNIT));
        // The total 40.0 is the sum of the three rows: 10.0 + 10.0 + 20.0.
        assertTrue(Host.texts(result).endsWith("40.0 | 01 | 模仿朗读 | 模仿朗读 | 10.0分 | 02 | 角色扮演 | 角色扮演 | 10.0分 | 03 | 故事复述 | 故事复述 | 20.0分"));
        ImageView background = result.findViewById(R.id.iv_result_bg);
        // The high-score background is the one chosen for this result.
        assertEquals(R.drawable.bg_result_hight, shadowOf(background.getDrawable()).getCreatedFromResId());
        ArcRatingBar stars = result.findViewById(R.id.arc_rating_bar);
        // The first and fifth stars are both selected, and a rating of 0.2 leaves even the first
        // one unselected.
        assertTrue(stars.getChildAt(0).isSelected() && stars.getChildAt(4).isSelected());
        stars.setRating(0.2f);
        assertFalse(stars.getChildAt(0).isSelected());

        // The overview and the practice list, both still open, update to the new score and the 3/3
        // count.
        Host.runUntil("the overview's score", () -> Host.texts(overview).endsWith("重新考试 | 成绩 40.0分"));
        Host.runUntil("the list's badge", () -> Host.texts(main).contains("高三模拟考试（一） | 广州市 · 朗读、角色扮演、复述 | REPLAY | 3/3"));
    }

    @Test
    public void aWaitPageStartedPartWayShowsTheShareOfItsTimeGone() {
        download(SHORT_UNIT);
        ExaminationActivity exam = start(overview(SHORT_UNIT, "Play"));
        // The wait page lasts five seconds, so 00:03 left means two seconds have passed.
        run("two of the wait page's five seconds", () -> Host.texts(exam).contains("准备时间 00:03"));
        page(exam).onExamStarted();                               // as the exam starts its current page
        ViewGroup indicator = page(exam).getView().findViewById(R.id.view_play_indicator);
        Canvas canvas = new Canvas();
        View wheel = ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);    // the progress wheel: rim, contour, bar
        wheel.draw(canvas);
        // The bar is the third arc drawn (rim, contour, bar): 2 of 5 seconds is 0.4 of 360
        // degrees, a sweep of 144.
        assertEquals(144, shadowOf(canvas).getDrawnArc(2).sweepAngle, 0);
        page(exam).showQuestion();                                // paused: the bar shows on the card, white again
        // The second draw adds three more arcs to the same canvas's record, so its bar is arc 5.
        wheel.draw(canvas);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.colorBlue), shadowOf(canvas).getDrawnArc(5).paint.getColor());
    }

    @Test
    public void aPausedScreenHoldsThePrepareCountdownAndAPageWithoutItsFileClosesQuietly() {
        download(SHORT_UNIT);
        ExaminationActivity exam = start(overview(SHORT_UNIT, "Play"));
        run("the prepare countdown", () -> page(exam) instanceof PrepareExamFragment && ((PrepareExamFragment) page(exam)).preparing);
        // Pausing the activity holds the countdown: three seconds later the page has still not
        // reached its beep.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(exam);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(page(exam).isAnswered());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(exam);
        // After resuming, the countdown continues to the beep.
        run("the beep", () -> page(exam).isAnswered());

        AudioExamFragment broken = new AudioExamFragment();      // no arguments: its file is taken as broken
        // Adding and then removing the fragment runs its lifecycle; its missing file brings the
        // toast and finishes the exam.
        exam.getSupportFragmentManager().beginTransaction().add(broken, "broken").commitNow();
        exam.getSupportFragmentManager().beginTransaction().remove(broken).commitNow();
        assertEquals("文件损坏，请重新下载！", ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
    }

    @Test
    public void anExamViewTurnedFromVideoToTextStopsTheVideo() {
        ExamView view = new ExamView(RuntimeEnvironment.getApplication());
        view.setContent("0", "q1t.mp4");
        // The video starts before the content switches to a text type; releasing afterwards must
        // leave the VideoView stopped.
        view.start();
        view.setContent("2", "Read it aloud.");
        view.release();
        assertFalse(view.getVideoView().isPlaying());
    }

    @Test
    public void aReadAloudWithoutItsTextGetsTheEnginesParameterError() {
        StubServer.makeMember(PHONE);
        download(VIP_UNIT);
        ResultFileUtils.saveUnitDetail(VIP_UNIT, ResultFileUtils.loadSimulationDetail(VIP_UNIT)
                .replace("\"refText\":\"What is the boy doing?\"", "\"refText\":\" \""));
        ExaminationActivity exam = start(overview(VIP_UNIT, "Play"));
        run("q4's second record page", () -> index(exam) == 4);
        run("the error", () -> "参数错误！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theEngineRecordsIntoItsFolderReleasesTheEnginesItReplacesAndIsDeletedOnceARecordingStops() throws Exception {
        // The engine is built on its own, outside any screen, to check its files, native handle
        // and deletion.
        Engine engine = new Engine();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.mobile/record");    // ".m" in a folder's name
        engine.setWavPath(folder.getPath() + "/");
        // The proxy listener records onReady once the engine has been created.
        Host.runUntil("the engine", () -> engine.calls.contains("onReady"));
        record(engine);
        // The wav file lands in the given folder even though the folder's name contains ".m".
        assertEquals(folder, new File(engine.getWavPath()).getParentFile());
        assertTrue(new File(engine.getWavPath()).isFile());

        long first = engine.handle();
        engine.httpNdsDataSuccess("engine.example");                // HttpDNS's address after a connection error: a rebuild
        Host.runUntil("the rebuilt engine", () -> engine.handle() != first);
        // The replaced handle has been released: a start on it now returns -1.
        assertEquals(-1, SSound.ssound_start(first, "{\"request\":{\"rank\":1}}", new byte[64], null, null));

        engine.setServerType(CoreProvideTypeEnum.NATIVE);
        engine.setUserNativeZipPath("/no/resource.zip");          // neither it nor a bundled one is there: back to the cloud
        engine.newEngine();
        Host.runUntil("the cloud engine", () -> Collections.frequency(engine.calls, "onReady") == 4);
        record(engine);

        engine.start();
        Host.runUntil("the recording", () -> StreamAudioRecorder.getInstance().getmCurrentRecoredrFlag() == 100);
        engine.delete();                                            // while recording; the recording then stops
        speak();
        engine.stop();
        // Deletion ends with the engine's executor terminated, which deleted() reports.
        Host.runUntil("the engine's deletion", engine::deleted);
    }

    @Test
    public void theEmptyScreensOpenAndTheirBackButtonClosesThem() {
        for (Class<? extends Activity> screen : Arrays.asList(WebViewActivity.class, PhotoActivity.class, UploadActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    // ---- the host's part and the steps a person takes ----

    /** The speech engine as the app builds it (cloud), its listener's calls by name, its native handle and worker in view. */
    static class Engine extends SingEngine {
        /**
         * Thread-safe list, because the listener is called from the engine's threads while the
         * test reads the list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        Engine() throws JSONException {
            super(RuntimeEnvironment.getApplication());
            // A dynamic proxy implements every ResultListener method by recording the method's
            // name and returning null.
            setListener((ResultListener) Proxy.newProxyInstance(ResultListener.class.getClassLoader(), new Class<?>[]{ResultListener.class},
                    (proxy, method, args) -> { calls.add(method.getName()); return null; }));
            setNewCfg(buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY"));
            setStartCfg(buildStartJson("guest", new JSONObject().put("coreType", "en.sent.score").put("rank", 10)));
            createEngine();
        }

        long handle() {
            // mEngineState holds the engine's native handle, so a rebuild shows up as a new value.
            return mEngineState;
        }

        boolean deleted() {
            return mExecutorService.isTerminated();
        }
    }

    /** Answers on the engine for a while and waits for the score. */
    private static void record(Engine engine) {
        // Counting the results before the start makes the wait need one new result, even when
        // earlier recordings were already scored.
        int scores = Collections.frequency(engine.calls, "onResult");
        engine.start();
        speak();
        engine.stop();
        Host.runUntil("the score", () -> Collections.frequency(engine.calls, "onResult") > scores);
    }

    private static Part part() {
        // The fragment is added with commitNow to a built screen, so it is attached before a
        // request ties itself to its lifecycle.
        ModelLayerTest.Screen screen = Robolectric.buildActivity(ModelLayerTest.Screen.class).setup().get();
        Part part = new Part();
        screen.getSupportFragmentManager().beginTransaction().add(part, "part").commitNow();
        return part;
    }

    /** The unit as the practice list leaves it: detail saved, zip downloaded and unzipped; the host plays its media. */
    private static void download(String unitId) {
        List<UnitDetailBean> detail = new ArrayList<>();
        new ApiRepository(part(), RuntimeEnvironment.getApplication()).getUnitDetail(unitId, new HttpCallback<UnitDetailBean>() {
            @Override
            public void onSuccess(int time, UnitDetailBean result) {
                detail.add(result);
            }
        });
        // The detail arrives from a background request, so the looper runs until the callback has
        // added it.
        Host.runUntil("the unit's detail", () -> !detail.isEmpty());
        // Creates the app's folders, which the download and the unzip write into.
        AppDirectories.checkDirectories();
        ResultFileUtils.saveUnitDetail(unitId, new Gson().toJson(detail.get(0)));
        String dir = AppDirectories.SIMULATION_SOURCE_TEMP_DIR;
        boolean[] unzipped = new boolean[1];
        // The flag is set once the handler receives what 11, and stays set.
        MessageHandler handler = new MessageHandler((what, obj) -> unzipped[0] |= what == 11);
        DownloadUtils.download(detail.get(0).getData().getResourceURL(), dir, unitId + ".zip", new DownloadUtils.DownloadListener() {
            @Override
            public void onSuccess() {
                // Unzipping starts only after a successful download; a failure leaves the flag
                // false, so the wait below times out.
                new UnzipTask(dir + unitId + ".zip", dir, handler).execute();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure() {
            }
        });
        Host.runUntil("the unit's files", () -> unzipped[0]);

        // each file plays for a second, the beep (an asset, opened by descriptor) for a second and a half
        DataSource.setFileDescriptorTransform((fd, offset) -> "di.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("di.mp3"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Walks the unzipped unit folder breadth first and gives each media file a length of 1000
        // ms.
        Deque<File> dirs = new ArrayDeque<>(Arrays.asList(new File(dir + unitId)));
        while (!dirs.isEmpty()) {
            for (File file : dirs.pop().listFiles()) {
                if (file.isDirectory()) {
                    dirs.add(file);
                } else {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
                }
            }
        }
    }

    /** A microphone that hears a voice all the time: ten seconds of a tone, 16 kHz mono. */
    private static String tone() throws IOException {
        // A 44-byte WAV header plus 320000 data bytes: 160000 16-bit samples at 16000 Hz make ten
        // seconds.
        ByteBuffer wav = ByteBuffer.allocate(44 + 320000).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields: RIFF size 36 + data length, PCM format 1, one channel, 16000 samples/s,
        // 32000 bytes/s (16000 × 2), block align 2, 16 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + 320000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(320000);
        for (int i = 0; i < 160000; i++) {
            // Amplitude 8000 out of 32767; sin(i / 5) repeats every 2π·5 ≈ 31.4 samples, about 509
            // Hz at 16 kHz.
            wav.putShort((short) (8000 * Math.sin(i / 5.0)));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        Files.write(file.toPath(), wav.array());
        // The path is what a test puts in xs.mic.wav.
        return file.getPath();
    }

    private static SimulationActivity overview(String unitId, String status) {
        // status is passed through as given, Play or Replay in these tests.
        return (SimulationActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), SimulationActivity.class)
                .putExtra("easy.group.id", unitId).putExtra("status", status));
    }

    /** Starts (or redoes) the exam from the overview; returns it once the engine is ready. */
    private static ExaminationActivity start(SimulationActivity overview) {
        overview.findViewById(R.id.btn_start).performClick();
        ExaminationActivity exam = (ExaminationActivity) Host.openNext();
        // The exam shows a progress dialog while the engine starts, and its closing is taken as
        // the engine being ready.
        run("the engine", () -> !DialogUtils.isProgressShowing());
        return exam;
    }

    private static ViewPager pager(ExaminationActivity exam) {
        return exam.findViewById(R.id.view_pager);
    }

    private static int index(ExaminationActivity exam) {
        return pager(exam).getCurrentItem();
    }

    private static BaseExaminationFragment page(ExaminationActivity exam) {
        // The page is looked up through the pager's adapter at the current index.
        return (BaseExaminationFragment) ((FragmentPagerAdapter) pager(exam).getAdapter()).getItem(index(exam));
    }

    /** The bottom bar's play button as its window draws it. */
    private static Bitmap playButton(ExaminationActivity exam) {
        DialogFragment bar = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("PracticeBottomDialog");
        View window = bar.getDialog().getWindow().getDecorView();
        View button = bar.getView().findViewById(R.id.btn_play);
        // The whole dialog window is drawn into a bitmap, and the button's rectangle is then cut
        // out at its location in the window.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        return Bitmap.createBitmap(drawn, at[0], at[1], button.getWidth(), button.getHeight());
    }

    /** Whether the icon at the centre stands out from the ground at the edge. */
    private static boolean shows(Bitmap button) {
        // The centre pixel is compared with one just inside the corner; a button without a visible
        // icon has the same colour at both.
        return button.getPixel(button.getWidth() / 2, button.getHeight() / 2) != button.getPixel(1, 1);
    }

    /** Clicks a button of the dialog shown under the tag. */
    private static void click(ExaminationActivity exam, String dialog, int button) {
        // Idling first lets the dialog fragment be added and its view built, and idling afterwards
        // runs what the click posted.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) exam.getSupportFragmentManager().findFragmentByTag(dialog)).getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers on a record page for a while in real time, as the recorder hears it. */
    private static void speak() {
        try {
            // Real time, since the recorder reads its input on its own thread whatever the
            // looper's clock says.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the exam run to its end (the host ends each video) and names the pages it showed. */
    private static List<String> finish(ExaminationActivity exam) {
        List<String> pages = new ArrayList<>();
        run("the end of the exam", () -> {
            BaseExaminationFragment page = page(exam);
            String name = page.getClass().getSimpleName().replace("ExamFragment", "");
            // A page is recorded the first time its index is reached, so later polls of the same
            // page add nothing.
            if (pages.size() <= index(exam)) {
                pages.add(name);
                if (page instanceof RecordExamFragment) {
                    speak();
                }
            }
            // A prepare page that shows the playing text is playing its beep.
            if (page instanceof PrepareExamFragment && Host.texts(exam).contains("正在播放")) {
                pages.set(index(exam), name + "+beep");
            }
            VideoView video = page.getView().findViewById(R.id.video_view);
            if (page instanceof VideoExamFragment && video.isPlaying()) {
                // The shadow VideoView does not end by itself, so its completion listener is
                // called directly.
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            return exam.isFinishing();
        });
        return pages;
    }

    /**
     * Runs the main looper a second at a time (the pages count whole seconds), each taking 10 ms of real time, so that
     * the recorder and the server, which work in real time, keep up.
     */
    private static void run(String what, BooleanSupplier done) {
        // Up to 20 s of real time; each pass moves the looper one second, so page timers counted
        // in whole seconds advance one tick per pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
