/*
 * Robolectric tests of MainActivity. They cover its tabs, the one-time tip dialog, pressing back
 * twice to exit and logout, as well as the update offered on start with its permission request,
 * progress dialog and install intent. Each test starts from fresh app statics with a signed-in
 * user. StubServer decides the latest version and whether the apk download is held, finished or
 * cut off. The helpers wait on the looper for dialog fragments and toasts, because answers arrive
 * from background threads.
 */
package com.easy.easyandroid.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.R;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

/** J7 the main screen and J8 the update it offers on start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTest.RealTabHost.class, MainTest.RealTabSpec.class})
public class MainTest {

    /** Robolectric's own TabHost shadow keeps the tabs out of the TabWidget; this one lets the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An empty shadow for TabSpec lets the real TabSpec code run too, so the indicators the app
    // sets reach the real TabWidget.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void setUp() {
        // fresh runs before any app code, so the app's statics refer to this test's application;
        // reset then clears the server state left by earlier tests.
        Host.fresh();
        StubServer.start();
        StubServer.reset();
        Host.signIn("13800000001");
    }

    private static String tabName(FragmentTabHost tabs, int i) {
        TextView name = tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_tab_name);
        // A hidden name counts as ""; the assertions below show that only the selected tab shows
        // its name.
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : "";
    }

    /** How many of the dialogs shown so far say this. */
    public static long shownSaying(String text) {
        // ShadowDialog keeps every dialog shown during the test, including dismissed ones and ones
        // from other activities, so this count is cumulative.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().contains(text)).count();
    }

    public static void waitForToast(String text) {
        // Only the latest toast is compared; an older toast with the same text does not end the
        // wait.
        Host.runUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsTipBackTwiceAndLogoutClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start of main shows exactly one dialog whose message contains this text.
        assertEquals(1, shownSaying("WIFI"));
        FragmentTabHost tabs = main.findViewById(R.id.tab_host);
        assertEquals("练习", tabName(tabs, 0));
        assertEquals("", tabName(tabs, 1));
        tabs.setCurrentTab(1);
        // The tab change adds its fragment through a transaction that runs on the looper, so the
        // test waits for it.
        Host.runUntil("the profile tab", () -> main.getSupportFragmentManager().findFragmentByTag("ProfileFragment") != null);
        assertEquals("", tabName(tabs, 0));
        assertEquals("我的", tabName(tabs, 1));

        // the tip shows once: a second start shows none
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shownSaying("WIFI"));

        // back twice within 2 s leaves (the test clock starts near 0, where the first press would already count as the second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press comes with no clock advance after the first, so it falls inside the
        // window and finishes the activity.
        assertTrue(main.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A logout event posted on the bus finishes a MainActivity that is still open.
        EventBusUtils.postEvent("msg_logout");
        assertTrue(other.isFinishing());
    }

    /** The view of the screen's dialog fragment with this tag, once it is shown. */
    public static View dialog(FragmentManager fm, String tag) {
        // Waits until the fragment is added and has also created its view, because the tests click
        // views inside it.
        Host.runUntil(tag, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        StubServer.setLatestVersion("1.0.1", false);
        // StubServer holds downloads whose path starts with this prefix, so the progress dialog
        // can be seen part way.
        StubServer.hold("files/easy-");
        // Lets the app pass the check for installing packages, so it goes on to build the install
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View update = dialog(main.getSupportFragmentManager(), "UpdateDialog");
        assertTrue(text(update, R.id.tv_content).contains("1.0.1"));
        update.findViewById(R.id.btn_positive).performClick();

        // storage first
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The app asks for both storage permissions first, using request code 55.
        assertEquals(55, shadowOf(main).getLastRequestedPermission().requestCode);
        // Taking the permission screen's intent off the queue leaves the install intent as the
        // next one.
        Host.nextStarted(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, and they are handed to the
        // activity directly as the answer to request 55.
        main.onRequestPermissionsResult(55, storage, new int[]{0, 0});

        View progress = dialog(main.getSupportFragmentManager(), "ProgressDialog2");
        // The pattern accepts 10% to 99%, so the download has started but has not finished.
        Host.runUntil("half the download", () -> text(progress, R.id.tv_progress).matches("[1-9]\\d%"));
        // true lets the held download complete; the cut-off test passes false to end it early.
        StubServer.release(true);
        Intent[] install = new Intent[1];
        Host.runUntil("the install intent", () -> (install[0] = Host.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.easy.easyandroid.fileprovider", install[0].getData().getAuthority());
        // the file the installer is given, as the FileProvider resolves it
        try (Cursor apk = main.getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            // Through the FileProvider URI the file reports its display name and size; the size
            // equals the length of the body StubServer serves for that version.
            assertEquals("easy-1.0.1.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("placeholder APK 1.0.1".length(), apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The progress dialog is removed once the download has ended.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ProgressDialog2"));
    }

    @Test
    public void aForcedUpdateDeclinedClosesMain() {
        StubServer.setLatestVersion("2.0", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a forced update, the negative button closes the main screen itself, not only the
        // dialog.
        dialog(main.getSupportFragmentManager(), "UpdateDialog").findViewById(R.id.btn_negative).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDownloadCutOffFailsWithoutInstalling() {
        StubServer.setLatestVersion("1.0.1", false);
        StubServer.hold("files/easy-");
        // With the permissions granted up front no request is made, so the positive click goes
        // straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog(main.getSupportFragmentManager(), "UpdateDialog").findViewById(R.id.btn_positive).performClick();
        dialog(main.getSupportFragmentManager(), "ProgressDialog2");
        StubServer.release(false);
        waitForToast("下载失败");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ProgressDialog2"));
        assertNull(Host.nextStarted());
    }
    @Test
    public void anApkTheServerNoLongerHasFailsWithoutInstalling() {
        StubServer.setLatestVersion("1.0.1", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main has already fetched 1.0.1; raising the version afterwards makes the dialog offer a
        // file the server no longer serves.
        StubServer.setLatestVersion("1.0.2", false); // easy-1.0.1.apk now answers 404
        dialog(main.getSupportFragmentManager(), "UpdateDialog").findViewById(R.id.btn_positive).performClick();
        waitForToast("下载失败");
        // No install intent follows a failed download.
        assertNull(Host.nextStarted());
    }
}
