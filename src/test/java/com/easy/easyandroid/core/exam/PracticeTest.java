/*
 * Robolectric tests that drive the practice tab of MainActivity from launch against StubServer.
 * Each test resets Host and the server, signs a user in, starts through SplashActivity, then
 * clicks rows, confirms dialogs with their positive button and grants or interrupts permission
 * requests. Answers are recorded on the server by serverCall, and events posted through
 * EventBusUtils make the screen reload its list. The helpers share the user and main fields, so
 * openMain must run before list, row, item lookups on the list or specialPage. Waiting is done by
 * polling through Host.runUntil, with one-element arrays carrying values out of the lambdas.
 */
package com.easy.easyandroid.core.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.core.activity.MainActivity;
import com.easy.easyandroid.core.activity.SplashActivity;
import com.easy.easyandroid.core.activity.practice.SimulationActivity;
import com.easy.easyandroid.core.dialog.ProgressDialog2;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J16-J19: the practice tab's city and grade, the unit lists, and downloading, opening and deleting a unit. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static final String UNIT = "440100-6-1";   // the free mock exam of 广州市 高三; -2 is for members

    /**
     * Supplies the id and session id that serverCall appends and that makeMember targets.
     */
    private UserData user;
    /**
     * Set by openMain, or rebuilt in a test to simulate a new start; list, row and pull all act on
     * it.
     */
    private Activity main;

    @Before
    public void setUp() {
        Host.fresh();
        // The server is reset after starting so each test begins from its initial state, not from
        // whatever an earlier test set up.
        StubServer.start();
        StubServer.reset();
        // Signing in before openMain lets the splash screen go on to MainActivity for this user.
        user = Host.signIn("13800000001");
    }

    @Test
    public void j16PickingACityAndGradeSavesItAndReloadsTheMockExams() {
        openMain(false);
        TextView header = main.findViewById(R.id.tv_target_name);
        // The header joins the saved city and grade with a plus sign.
        assertEquals("广州市+高三", header.getText().toString());

        header.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        // Collects the pickers in tree order, so index 0 is the city column and index 1 the grade
        // column.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, columns);
        assertArrayEquals(new String[]{"广州市", "深圳市", "杭州市", "北京市"}, columns.get(0).getDisplayedValues());
        assertArrayEquals(new String[]{"高一", "高二", "高三"}, columns.get(1).getDisplayedValues());
        // Values index the displayed arrays from 0: 2 is 杭州市 and 0 is 高一.
        columns.get(0).setValue(2);
        columns.get(1).setValue(0);
        ok();

        assertEquals("杭州市+高一", header.getText().toString());
        CityGradeBean picked = CityGradeDao.loadCityGrade();
        // The three ids are joined with spaces so one assertion checks them all; 高一 is stored as
        // grade 4.
        assertEquals("330000 330100 4", picked.getProvinceId() + " " + picked.getCityId() + " " + picked.getGradeId());
        Host.runUntil("the new city's mock exams", () -> Host.texts(main).contains("高一模拟考试（一） | 杭州市 · "));
        // The old grade's exams are gone, so the list was replaced rather than appended to.
        assertFalse(Host.texts(main).contains("高三模拟考试"));
    }

    @Test
    public void j17TheListShowsEachUnitsStateRefusesALockedUnitAndReloadsOnTheEvents() throws IOException {
        // One answer, q1 with score 10, is recorded before the app starts, so the first row opens
        // at 1/3.
        serverCall("paper/module/answer?groupId=" + UNIT + "&questionsId=q1&score=10&info=");
        openMain(false);
        // Row 0 is the free unit: title, answered/total progress, and DOWNLOAD because nothing is
        // on disk yet.
        assertEquals("高三模拟考试（一） 1/3 DOWNLOAD", row(0, R.id.tv_title) + " " + row(0, R.id.tv_progress) + " " + row(0, R.id.tv_status));
        // The single recorded answer gives a rating of exactly 1 (delta 0).
        assertEquals(1, ((RatingBar) item(list(), 0).findViewById(R.id.rating_bar)).getRating(), 0);
        // Row 1 is the member-only unit: it shows LOCKED and hides its progress.
        assertEquals("LOCKED", row(1, R.id.tv_status));
        assertEquals(View.INVISIBLE, item(list(), 1).findViewById(R.id.tv_progress).getVisibility());
        // The icon loads asynchronously, so the test waits until a bitmap is set.
        Host.runUntil("the unit's icon", () -> ((ImageView) item(list(), 0).findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
        // the cached list shows at once on the next start
        assertTrue(Host.texts(Robolectric.buildActivity(MainActivity.class).setup().get()).contains("高三模拟考试（二）"));

        item(list(), 1).performClick();
        assertEquals("请升级您的会员解锁此题", message());
        // A locked unit neither asks for permissions nor starts an activity.
        assertTrue(shadowOf(main).getLastRequestedPermission() == null && Host.nextStarted() == null);

        // Each server change is followed by one event, and the list must reload to show it:
        // exam_finished gives 2/3, and save_progress_finished gives 3/3.
        serverCall("paper/module/answer?groupId=" + UNIT + "&questionsId=q2&score=5&info=");
        EventBusUtils.postEvent("exam_finished");
        Host.runUntil("the list after an exam", () -> "2/3".equals(row(0, R.id.tv_progress)));
        serverCall("paper/module/answer?groupId=" + UNIT + "&questionsId=q3&score=5&info=");
        EventBusUtils.postEvent("save_progress_finished");
        Host.runUntil("the list after saved progress", () -> "3/3".equals(row(0, R.id.tv_progress)));
        // Membership unlocks row 1 only after ticket_actived, and exam_repeat after a repeat call
        // resets progress to 0/3.
        StubServer.makeMember(user.getId());
        EventBusUtils.postEvent("ticket_actived");
        Host.runUntil("the list after a voucher", () -> "DOWNLOAD".equals(row(1, R.id.tv_status)));
        serverCall("paper/module/repeat?groupId=" + UNIT);
        EventBusUtils.postEvent("exam_repeat");
        Host.runUntil("the list after a redo", () -> "0/3".equals(row(0, R.id.tv_progress)));
    }

    @Test
    public void j18PullingOnASpecialTabLoadsItsUnitsWhichOpenAndPayOnesAreRefused() {
        // Permissions are granted first, so a click goes straight to the download question.
        openMain(true);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Type "1" is the reading page; it loads its units only when pulled.
        Fragment read = specialPage("1");
        pull(read.getView());
        Host.runUntil("the read units", () -> Host.texts(main).contains("朗读练习 | 短文朗读 | DOWNLOAD"));
        RecyclerView units = read.getView().findViewById(R.id.rv_read);
        item(units, 0).performClick();
        assertEquals("是否下载资源？", message());
        ok();
        // Confirming the download starts the unit with its id, 901, as the group extra.
        assertEquals("901", Host.openNext().getIntent().getStringExtra("easy.group.id"));
        // Once downloaded, a click opens SimulationActivity directly, with no dialog.
        item(units, 0).performClick();
        assertEquals(SimulationActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // With RECORD_AUDIO denied, a click asks for permissions again; the test confirms the
        // notice, cancels the request, then restores the grants.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        item(units, 0).performClick();
        ok();
        interrupt();
        grant();
        // A long press asks about deletion and opens nothing; confirming removes unit 901.
        longPress(item(units, 0));
        assertEquals("是否删除资源？", message());
        assertNull(Host.nextStarted());
        ok();
        assertFalse(DownloadUtils.isDownloaded("901"));

        // The type pager lives in the parent of the special page; its third page holds type "3".
        ViewPager types = specialPage("1").getParentFragment().getView().findViewById(R.id.view_pager);
        types.setCurrentItem(2, false);
        Fragment retell = specialPage("3");
        pull(retell.getView());
        Host.runUntil("the retell units", () -> Host.texts(main).contains("复述练习 | 听故事复述 | PAY"));
        RecyclerView retellUnits = retell.getView().findViewById(R.id.rv_read);
        // The retell type has a single unit, marked PAY, and clicking it is refused like a locked
        // unit.
        assertEquals(1, retellUnits.getAdapter().getItemCount());
        item(retellUnits, 0).performClick();
        assertEquals("请升级您的会员解锁此题", message());
    }

    @Test
    public void j19AUnitAsksForPermissionsDownloadsOpensOpensAgainDirectlyAndIsDeleted() {
        // No permissions are granted, so the first click shows the permission notice.
        openMain(false);
        item(list(), 0).performClick();
        assertEquals("为了功能正常使用，请开启权限", message());
        ok();
        interrupt();
        item(list(), 0).performClick();                            // asked again
        ok();
        // The request code and permissions are kept so the result can be delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.nextStarted().getAction());
        grant();
        int granted = PackageManager.PERMISSION_GRANTED;
        // One GRANTED entry for each of the three permissions that grant() sets; only then does
        // the download question appear.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted, granted});
        assertEquals("是否下载资源？", message());
        ok();

        Activity unit = Host.openNext();
        assertEquals(SimulationActivity.class, unit.getClass());
        // The unit opens in Play status once it has been downloaded and unzipped.
        assertEquals(UNIT + " Play", unit.getIntent().getStringExtra("easy.group.id") + " " + unit.getIntent().getStringExtra("status"));
        // Files unzip into the temp directory under unit id, then question id.
        assertTrue(new File(AppDirectories.SIMULATION_SOURCE_TEMP_DIR + UNIT + "/q2/q2.png").isFile());
        assertTrue(Host.texts(unit).contains("模仿朗读 | Reading Aloud"));
        Host.runUntil("the downloaded label", () -> "PLAY".equals(row(0, R.id.tv_status)));

        // Clicking a downloaded unit opens it directly, with no dialog.
        item(list(), 0).performClick();
        assertEquals(SimulationActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // A saved score for q1 lets the test show that deletion also removes results.
        ResultMarkBean score = new ResultMarkBean();
        score.setProcessId("q1p3");
        ResultFileUtils.saveScore(score, UNIT, "q1");
        longPress(item(list(), 0));
        assertEquals("是否删除资源？", message());
        assertNull(Host.nextStarted());
        ok();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadUtils.isDownloaded(UNIT));
        assertNull(ResultFileUtils.loadSimulationDetail(UNIT));
        assertNull(ResultFileUtils.loadScoreJson(UNIT, "q1"));
        Host.runUntil("the label", () -> "DOWNLOAD".equals(row(0, R.id.tv_status)));
    }

    @Test
    public void cancellingADownloadInProgressFailsItAndOpensNothing() {
        // Holding responses under res/ keeps the download unfinished, so it can be cancelled
        // partway.
        StubServer.hold("res/");
        startDownload();
        ProgressDialog2[] progress = new ProgressDialog2[1];
        // Waits for the dialog and a two-digit percentage: "45%" matches, while "5%" and "100%" do
        // not, so the download has started but not finished.
        Host.runUntil("the download's progress", () -> (progress[0] = find(((FragmentActivity) main).getSupportFragmentManager(),
                ProgressDialog2.class)) != null && ((TextView) progress[0].getView().findViewById(R.id.tv_progress)).getText().toString().matches("[1-9]\\d%"));

        progress[0].getView().findViewById(R.id.btn_cancel).performClick();
        Host.runUntil("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling removes the dialog, opens nothing and leaves the unit not downloaded.
        assertFalse(progress[0].isAdded());
        assertNull(Host.nextStarted());
        assertFalse(DownloadUtils.isDownloaded(UNIT));
    }

    @Test
    public void aDamagedZipFailsToUnzipAndOpensNothing() {
        // The download completes but unzipping fails; the test waits for both the toast and the
        // hidden progress.
        StubServer.damageZips();
        startDownload();
        Host.runUntil("the unzip failure", () -> "解压失败！".equals(ShadowToast.getTextOfLatestToast()) && !DialogUtils.isProgressShowing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void aNewVersionOfADownloadedUnitRemovesItsFilesWithANotice() {
        startDownload();
        Host.openNext();
        // The version is raised after the unit is on disk, so the next start sees it as out of
        // date.
        StubServer.raiseVersion(UNIT);

        // A fresh MainActivity shows the notice and removes the unit's files and details.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runUntil("the notice", () -> ShadowDialog.getLatestDialog() != null && "部分资源文件有更新，请重新下载。".equals(message()));
        assertFalse(DownloadUtils.isDownloaded(UNIT));
        assertNull(ResultFileUtils.loadSimulationDetail(UNIT));
        Host.runUntil("the list", () -> "DOWNLOAD".equals(row(0, R.id.tv_status)));
    }

    // ---- helpers ----

    /** Starts the app for the signed-in user and waits for the mock exams on the practice tab. */
    private void openMain(boolean permitted) {
        // Granting before the splash screen lets permission checks pass on the first click.
        if (permitted) {
            grant();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Host.openNext();
        // "模拟考试（二）" matches the second exam of any grade, so this waits for a loaded list.
        Host.runUntil("the mock exams", () -> Host.texts(main).contains("模拟考试（二）"));
    }

    /**
     * Ends with the download confirmed and running; the unit is not opened yet.
     */
    private void startDownload() {
        openMain(true);
        item(list(), 0).performClick();
        ok();
    }

    /**
     * The three permissions the unit click checks for.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The permission request, interrupted: it returns no result, which the screen gets as empty arrays. */
    private void interrupt() {
        Intent request = Host.nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The cancelled result carries null data; the screen must still answer with a toast.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("请开启完整权限！", ShadowToast.getTextOfLatestToast());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share one down time, and the one-second idle is well past the platform
        // long-press timeout.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the handlers that the lifted finger posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rv_simulation);
    }

    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Rows bind only after layout, so this polls until the holder exists.
        Host.runUntil("row " + position, () -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    private String row(int position, int id) {
        // Does not wait: returns null for a row not yet laid out, so conditions such as
        // "PLAY".equals(row(...)) simply keep polling.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String message() {
        // Reads the message of the most recent dialog, which must exist.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok() {
        // button1 is the positive button; idling then runs the work it posted.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The special-practice page of the type. */
    private Fragment specialPage(String type) {
        Fragment[] page = new Fragment[1];
        Host.runUntil("the special page " + type, () -> {
            // Searches nested fragments as well; a page counts only once its view is created.
            for (SpecialUnitFragment f : all(((FragmentActivity) main).getSupportFragmentManager(), SpecialUnitFragment.class)) {
                if (type.equals(f.getArguments().getString("special_type")) && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** A finger pulling down the upper part of the view. */
    private void pull(View view) {
        // Starts at the horizontal middle, a tenth of the way down, and moves in ten 16 ms steps
        // of height/20. With a height of 1000 the finger goes from 100 to 600 and lifts there.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 10f;
        long t = SystemClock.uptimeMillis();
        // Events go through the activity, so a parent refresh layout can intercept the drag.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + view.getHeight() * i / 20f, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + view.getHeight() / 2f, 0));
    }

    /** The user's call to the stand-in server, as the exam screens make it. */
    private void serverCall(String call) throws IOException {
        // The call must already contain a "?" query, because the user's id and session are
        // appended with "&".
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.url() + call + "&userId=" + user.getId()
                + "&sessionId=" + user.getSessionId()).openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
        // Closing the stream completes the exchange after the 200 check.
        connection.getInputStream().close();
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        List<T> found = all(fm, type);
        // Returns the first match in depth-first order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> List<T> all(FragmentManager fm, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A parent is added before its children's matches, which gives depth-first order.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            found.addAll(all(f.getChildFragmentManager(), type));
        }
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        // The loop condition checks for a ViewGroup on every pass, so plain views skip it; the
        // walk is depth-first, parent first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
