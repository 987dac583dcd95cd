/*
 * Robolectric tests of the sign-in screens against StubServer. They cover registration, phone and
 * card login, phone binding, logout by hand and when the server no longer knows the session, and
 * refused input. The helpers type into EditTexts, click, and wait for a toast with exact text,
 * because the app reports each server answer by a toast on the main looper. A typical step sends
 * an SMS code from the screen, reads the code StubServer issued for that phone and types it in.
 */
package com.easy.easyandroid.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.R;
import com.easy.easyandroid.core.dialog.ChooseClassDialog;
import com.easy.easyandroid.core.model.bean.ClassBean;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.widget.CustomTabLayout;
import com.easy.easyandroid.stub.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** J2-J6: register, log in by phone or card, bind a phone, log out (by hand and when the server ends the session). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PHONE = "13800000002";

    @Before
    public void setUp() {
        Host.fresh();
        StubServer.start();
        // Unlike the other suites, no user is signed in here; each test creates the account or
        // card it needs.
        StubServer.reset();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        // Waiting for the exact toast text also waits for the server answer that produces it.
        Host.runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a code to the phone from the screen, waits for it and types it. */
    private static void sendAndTypeCode(Activity screen, String phone, String sentToast) {
        type(screen, R.id.et_mobile, phone);
        click(screen, R.id.tv_send_code);
        // The code is read only after the sent toast, by which time StubServer has issued it.
        awaitToast(sentToast);
        // StubServer.smsCode returns the code it issued for this phone, which the user would
        // otherwise read from the message.
        type(screen, R.id.et_code, StubServer.smsCode(phone));
    }

    @Test
    public void registerThenLoginClosesRegistration() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        sendAndTypeCode(register, PHONE, "验证码已发送!");
        click(register, R.id.btn_register);
        awaitToast("注册成功!");

        Activity login = Host.openNext();
        assertEquals(LoginActivity.class, login.getClass());
        // Registration stays open under the login screen until login succeeds.
        assertFalse(register.isFinishing());
        sendAndTypeCode(login, PHONE, "验证码发送成功!");
        click(login, R.id.btn_login);
        // The wait ends only once a successful login has also closed the registration screen.
        Host.runUntil("main", () -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneLoginCountsDownAndStoresTheSession() {
        StubServer.addUser(PHONE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendAndTypeCode(login, PHONE, "验证码发送成功!");
        TextView send = login.findViewById(R.id.tv_send_code);
        // Right after sending, the button is disabled and counts down from 59.
        assertFalse(send.isEnabled());
        assertEquals("59秒后重新获取", send.getText().toString());
        // One second of looper time lowers the count by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58秒后重新获取", send.getText().toString());
        // After 60 more seconds the countdown has run out, so the button is enabled again and
        // shows the hint text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.code_hint), send.getText().toString());

        click(login, R.id.btn_login);
        Host.runUntil("main", login::isFinishing);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(PHONE, UserDao.getUser().getPhone());
        // The stored user carries the phone and a non-empty session id from the server.
        assertFalse(UserDao.getUser().getSessionId().isEmpty());
    }

    @Test
    public void cardWithoutPhoneLogsInAndBindsOne() {
        // The card has no phone (null), so logging in with it must lead to binding one.
        StubServer.addCard("ab123", "secret", null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CustomTabLayout) login.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the card form, selected just above, and the account and password go into its
        // fields.
        type(login, R.id.et_account, "ab123");
        type(login, R.id.et_pwd, "secret");
        click(login, R.id.btn_login);

        Activity bind = Host.openNext();
        assertEquals(BindPhoneActivity.class, bind.getClass());
        // The card number reaches the bind screen in upper case, although it was typed in lower
        // case.
        assertEquals("AB123", bind.getIntent().getStringExtra("card_no"));
        sendAndTypeCode(bind, PHONE, "验证码发送成功!");
        click(bind, R.id.btn_bind);
        awaitToast("绑定成功!");
        // After binding, the app starts main, and the stored user has both the phone and the card.
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(PHONE, UserDao.getUser().getPhone());
        assertEquals("AB123", UserDao.getUser().getCardNo());
    }

    @Test
    public void profileLogoutClosesMainAndBackFromLoginEndsTheApp() {
        Host.signIn(PHONE);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        // Lets the tab change commit, so the profile fragment's logout row exists.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout with the dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserDao.isLoggedIn());
        assertTrue(main.isFinishing());
        Activity login = Host.openNext();
        assertEquals(LoginActivity.class, login.getClass());
        login.onBackPressed();
        // Back on the login screen reached by logout kills the app's process instead of returning
        // to an earlier screen.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anAnswerWithState22OverMainLogsOutAndClosesMain() {
        Host.signIn(PHONE);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until no progress dialog is showing, so the version check made on start has ended
        // before the session is dropped.
        Host.runUntil("the version check", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        StubServer.reset(); // the server forgets the session
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_vip).performClick();
        Activity vip = Host.openNext();
        // The vip screen's request gets an answer with state 22, which logs the user out; the wait
        // ends once main has finished.
        Host.runUntil("logout", main::isFinishing);

        assertTrue(vip.isFinishing());
        assertFalse(UserDao.isLoggedIn());
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries this extra, which marks a start caused by logout.
        assertEquals("easy.logout", login.getStringExtra("easy.from"));
    }

    @Test
    public void emptyPhoneWrongCodeAndUnknownCardAreRefused() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_send_code);
        // An empty phone is refused before any request is made, so the toast is already there
        // without waiting.
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

        StubServer.addUser(PHONE);
        sendAndTypeCode(login, PHONE, "验证码发送成功!");
        // Appending a digit makes the typed code differ from the one StubServer issued.
        type(login, R.id.et_code, StubServer.smsCode(PHONE) + "0");
        click(login, R.id.btn_login);
        awaitToast("验证码错误");

        ((CustomTabLayout) login.findViewById(R.id.tab_layout)).getTabAt(1).select();
        type(login, R.id.et_account, "nocard");
        type(login, R.id.et_pwd, "secret");
        click(login, R.id.btn_login);
        awaitToast("卡号或密码错误");

        assertFalse(login.isFinishing());
        // None of the refusals starts a screen or stores a user.
        assertNull(Host.nextStarted());
        assertFalse(UserDao.isLoggedIn());
    }

    @Test
    public void aClassChosenAtLoginIsJoinedByItsGradeId() {
        Host.signIn(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Reads data.json from StubServer's resources; the third entry of its classes array is the
        // class chosen below.
        JsonObject data = new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        ClassBean.ListBean chosen = new Gson().fromJson(data.getAsJsonArray("classes").get(2), ClassBean.ListBean.class);
        ChooseClassDialog dialog = new ChooseClassDialog();
        dialog.show(login.getSupportFragmentManager(), "ChooseClassDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the selection callback directly, as a tap on the class in the dialog would.
        login.onItemSelected(chosen, dialog);
        // The wait ends either when the dialog is dismissed or when a toast appears; the next
        // assertion tells which of the two happened.
        Host.runUntil("the answer", () -> !dialog.isAdded() || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(dialog.isAdded());
        // The user's stored grade and class names come from the class that was joined.
        assertEquals("高二1班", UserDao.getUser().getGradeName() + UserDao.getUser().getClassName());
    }
}
