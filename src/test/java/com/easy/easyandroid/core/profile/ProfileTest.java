/*
 * Drives the profile tab of MainActivity, and the screens it opens, through Robolectric against
 * StubServer, signed in as 13800000001 with permission to read storage. Small helpers write red
 * PNG files, answer the photo picker's intent with their paths, and find texts, dialogs and lists;
 * dialog, text, waitForToast and shownSaying come from MainTest. Each test goes from a click
 * through the stub's answers to what the screen, the stored UserData or the stub then holds. The
 * flows covered are the avatar upload, user-info edits, a phone change, the about text and its
 * cache, feedback with photos, voucher activation, the settings rows, and cancelling an update
 * download. Native graphics are needed because showsRed reads real pixels from the avatar Glide
 * draws.
 */
package com.easy.easyandroid.core.profile;

import static com.easy.easyandroid.core.activity.MainTest.dialog;
import static com.easy.easyandroid.core.activity.MainTest.shownSaying;
import static com.easy.easyandroid.core.activity.MainTest.text;
import static com.easy.easyandroid.core.activity.MainTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.ResultFileUtils;
import com.easy.easyandroid.core.activity.MainActivity;
import com.easy.easyandroid.core.activity.profile.AboutActivity;
import com.easy.easyandroid.core.activity.profile.ChangePhoneActivity;
import com.easy.easyandroid.core.activity.profile.FeedbackActivity;
import com.easy.easyandroid.core.activity.profile.SettingActivity;
import com.easy.easyandroid.core.activity.profile.UserInfoActivity;
import com.easy.easyandroid.core.activity.profile.VipActivity;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.stub.StubServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J9 the profile tab and J10-J15 the screens it opens (and the settings screen); J8's update from its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide's circle crop draws on a canvas
public class ProfileTest {

    /**
     * Runs before each test: a fresh host and a reset stub, then the sign-in, so every screen
     * opens with the same user.
     */
    @Before
    public void setUp() {
        Host.fresh();
        StubServer.start();
        StubServer.reset();
        AppDirectories.makeInternalDirs(); // as the splash does
        Host.signIn("13800000001");
        // With read permission already granted, a click on an avatar or an add-photo button starts
        // the picker directly; a test that wants the request path revokes it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The 我的 tab of a started main screen. */
    private static ProfileFragment openProfile() {
        // setup() creates, starts and resumes the activity, so its tab host exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        // The tab's fragment does not exist as soon as the tab is switched, so the test waits
        // until it can be found by its tag.
        Host.runUntil("the profile tab", () -> main.getSupportFragmentManager().findFragmentByTag("ProfileFragment") != null);
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("ProfileFragment");
    }

    /** A red photo on the device, as the picker lists them. */
    private static String photo(String name, int width, int height) throws Exception {
        // The file goes in the app's external files directory; the returned path is what the
        // picker's result hands to the screen.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour stays pure red; the quality argument has no effect
            // for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Answers the picker the screen started, as a person choosing these photos would. */
    private static void pick(Activity screen, String... photos) {
        // The picker must be the activity the screen started last; any other intent fails here
        // instead of being answered.
        Intent picker = Host.nextStarted();
        assertEquals("me.iwf.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());
        // Delivers the chosen paths to the screen's activity-result handling under the
        // "SELECTED_PHOTOS" extra, as the picker returns them.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photos))));
    }

    @Test
    public void showsTheUserUploadsAPickedAvatarAndOpensItsRows() throws Exception {
        UserData user = UserDao.getUser();
        user.setGradeName("高三");
        user.setClassName("1班");
        UserDao.saveUser(user);
        ProfileFragment profile = openProfile();
        // Host.texts joins the visible texts with " | "; the grade and class saved above appear
        // joined together, as 高三1班.
        assertTrue(Host.texts(profile.getActivity()).contains("用户0001 | 13800000001 | 高三1班"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.getView().findViewById(R.id.iv_head).performClick();
        // Answering the request cancelled, with no data, must leave the tab usable, so the second
        // click below still reaches the picker.
        shadowOf(profile.getActivity()).receiveResult(Host.nextStarted(), Activity.RESULT_CANCELED, null); // the request, interrupted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(AppDirectories.imageTempDir).delete(); // the picked photo's folder is made when missing
        profile.getView().findViewById(R.id.iv_head).performClick();
        // A 2400 by 1800 photo: the stored avatar checked below is a JPEG 600 wide, a quarter of
        // the original width.
        pick(profile.getActivity(), photo("big.png", 2400, 1800));
        Host.runUntil("the stored avatar", () -> UserDao.getUser().getHead().endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // getHead holds a URL, so the image is read back from wherever it points and only its
        // bounds are decoded.
        try (InputStream in = new URL(UserDao.getUser().getHead()).openStream()) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(600, size.outWidth);
        // The avatar is loaded asynchronously, so the test polls until the view shows red.
        Host.runUntil("the avatar shown", () -> showsRed(profile.getView().findViewById(R.id.iv_head)));

        // Rows and screens are paired by index: each click must start the screen at the same
        // position.
        int[] rows = {R.id.ll_user_info, R.id.rl_vip, R.id.rl_about, R.id.rl_feed_back};
        Class<?>[] screens = {UserInfoActivity.class, VipActivity.class, AboutActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            profile.getView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
        profile.getView().findViewById(R.id.rl_update).performClick();
        // The stub's default latest version is taken as no newer release, so the row only shows a
        // toast.
        waitForToast("当前已是最新版本！");
    }

    /** Whether the image view shows the red photo (the server's default avatar is grey). */
    private static boolean showsRed(ImageView view) {
        // Anything other than a BitmapDrawable, such as no drawable yet, counts as not red.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel is read because a circle crop leaves the corners transparent.
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Pure red passes; grey has equal channels, so it fails at least one of the two bounds,
        // for example 128 fails red above 200.
        return Color.red(centre) > 200 && Color.green(centre) < 60;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anUpdateFromTheRowCanBeCancelled() {
        ProfileFragment profile = openProfile();
        StubServer.setLatestVersion("1.0.1", false);
        // Holds the download request, so the progress dialog is still open when cancel is clicked.
        StubServer.hold("files/easy-");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.getView().findViewById(R.id.rl_update).performClick();
        View update = dialog(profile.getChildFragmentManager(), "UpdateDialog");
        // Text layouts exist only after the dialog has been laid out.
        Host.runUntil("the dialog's layout", () -> update.getWidth() > 0);
        for (int id : new int[]{R.id.tv_content, R.id.btn_negative, R.id.btn_positive}) { // shown whole
            TextView label = update.findViewById(id);
            // The full text height must fit inside the view minus its padding; a clipped line
            // would make the layout taller than that space.
            assertTrue(label.getLayout().getHeight() <= label.getHeight() - label.getTotalPaddingTop() - label.getTotalPaddingBottom());
        }
        update.findViewById(R.id.btn_positive).performClick();
        dialog(profile.getChildFragmentManager(), "ProgressDialog2").findViewById(R.id.btn_cancel).performClick();
        waitForToast("下载失败");
        // Cancelling reports 下载失败 and removes the progress dialog.
        assertNull(profile.getChildFragmentManager().findFragmentByTag("ProgressDialog2"));
        StubServer.release(false);
        // Releasing the held download after the cancel must not start anything, such as an install
        // screen.
        assertNull(Host.nextStarted());
    }

    /** Records the keys of the app's events. */
    public static class Events {
        /**
         * Keys in arrival order; the VIP test only checks that its key arrived.
         */
        final List<String> keys = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            keys.add(event.getKey());
        }
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String shown(Activity screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    private static ListView listIn(View view) {
        // Depth-first: a view's children are searched before the view itself, and the first
        // ListView found is returned, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void userInfoChangesNameClassAndAvatarAndTheProfileFollows() throws Exception {
        ProfileFragment profile = openProfile();
        profile.getView().findViewById(R.id.ll_user_info).performClick();
        UserInfoActivity info = (UserInfoActivity) Host.openNext();
        FragmentManager fm = info.getSupportFragmentManager();

        click(info, R.id.rl_nick_name);
        View nickName = dialog(fm, "NickNameDialog");
        // The name dialog opens filled with the current name.
        assertEquals("用户0001", text(nickName, R.id.et_nick_name));
        type(nickName, R.id.et_nick_name, " ");
        // A name of one space is refused with a toast, so blank input counts as empty.
        nickName.findViewById(R.id.btn_confirm).performClick();
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        type(nickName, R.id.et_nick_name, "小明");
        nickName.findViewById(R.id.btn_confirm).performClick();
        Host.runUntil("the new name", () -> "小明".equals(shown(info, R.id.tv_nick_name)));
        // The new name is both shown on this screen and saved in the stored user.
        assertEquals("小明", UserDao.getUser().getName());

        click(info, R.id.rl_class);
        Host.runUntil("the class list", () -> fm.findFragmentByTag("ChooseClassDialog") != null);
        listIn(((DialogFragment) fm.findFragmentByTag("ChooseClassDialog")).getDialog().getWindow().getDecorView())
                .performItemClick(null, 1, 1);
        Host.runUntil("the joined class", () -> "高三2班".equals(shown(info, R.id.tv_class)));
        assertEquals("2班", UserDao.getUser().getClassName());
        // The profile tab updates its class line without being reopened.
        assertEquals("高三2班", text(profile.getView(), R.id.tv_join_class));

        click(info, R.id.rl_change_head);
        pick(info, photo("me.png", 300, 300));
        Host.runUntil("the avatar here", () -> showsRed(info.findViewById(R.id.iv_head)));
        // Both the user-info screen and the profile tab end up showing the new avatar.
        Host.runUntil("the avatar on the profile", () -> showsRed(profile.getView().findViewById(R.id.iv_head)));
    }

    @Test
    public void changePhoneSendsACodeAndReturnsTheNewNumber() {
        ProfileFragment profile = openProfile();
        profile.getView().findViewById(R.id.ll_change_phone).performClick();
        // Confirming the dialog starts the change screen and passes the current number in
        // "current_phone".
        dialog(profile.getChildFragmentManager(), "PhoneDialog").findViewById(R.id.btn_confirm).performClick();
        Intent started = Host.nextStarted();
        assertEquals("13800000001", started.getStringExtra("current_phone"));
        ChangePhoneActivity change = (ChangePhoneActivity) Host.open(started);
        type(change.getWindow().getDecorView(), R.id.et_new_phone, "13900000002");
        click(change, R.id.tv_send_code);
        waitForToast("获取验证码成功！");
        // The countdown starts at once: 59秒 is showing right after the success toast.
        assertEquals("59秒后重新获取", shown(change, R.id.tv_send_code));
        // The code is the one the stub issued for the new number.
        type(change.getWindow().getDecorView(), R.id.et_code, StubServer.smsCode("13900000002"));
        click(change, R.id.btn_submit);
        Host.runUntil("the change", change::isFinishing);
        assertEquals("13900000002", UserDao.getUser().getPhone());

        // Hands the change screen's result back to the profile's activity, which is how the tab
        // learns the new number.
        shadowOf(profile.getActivity()).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("13900000002", text(profile.getView(), R.id.tv_phone));
    }

    @Test
    public void aboutShowsTheCachedTextAtOnceThenTheServersAndTheVersion() {
        // The cached about text is written before the screen is built, so it is there on first
        // display.
        ResultFileUtils.saveAbout("{\"content\":\"旧的介绍\"}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, the cached text is shown as soon as the screen is set up.
        assertEquals("旧的介绍", shown(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.tv_about));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Host.runUntil("the server's text", () -> shown(about, R.id.tv_about).startsWith("英语听说练习"));
        assertEquals("当前版本 V1.0.0", shown(about, R.id.tv_version));
        // The server's text replaces the shown one and is also written back to the cache.
        assertTrue(ResultFileUtils.loadAbout().contains("英语听说练习"));
    }

    @Test
    public void feedbackSendsTheTextAndUpToFourPhotosAndThanksOnce() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.btn_submit);
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        type(feedback.getWindow().getDecorView(), R.id.et_feed_back, "听力音频有杂音");
        // The counter counts characters: the seven in 听力音频有杂音 out of a limit of 200.
        assertEquals("7/200", shown(feedback, R.id.tv_length));

        click(feedback, R.id.btn_add_photo);
        pick(feedback, photo("a.png", 40, 40), photo("b.png", 40, 40), photo("c.png", 40, 40));
        RecyclerView photos = feedback.findViewById(R.id.rv_photo);
        Host.runUntil("three photos", () -> photos.getChildCount() == 3);
        photos.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        // Removing the middle photo of three leaves 2 of 4.
        assertEquals("2/4", shown(feedback, R.id.tv_photos));
        click(feedback, R.id.btn_add_photo);
        pick(feedback, photo("d.png", 40, 40), photo("e.png", 40, 40));
        // Two more added to the two that remain reach the limit of 4.
        assertEquals("4/4", shown(feedback, R.id.tv_photos));
        click(feedback, R.id.btn_add_photo);
        assertEquals("一次最多提交四张图片！", ShadowToast.getTextOfLatestToast());
        // At the limit the add button only shows a toast; no picker is started.
        assertNull(Host.nextStarted());

        // the text's answer comes after the photos' (the order in which the thank-you came twice)
        StubServer.hold("user/feedBack");
        click(feedback, R.id.btn_submit);
        // With the text request held, the test waits until all four photos have reached the stub,
        // and only then lets the text's answer through.
        Host.runUntil("the photos", () -> StubServer.uploads() == 4);
        StubServer.release(true);
        Host.runUntil("the thanks", () -> shownSaying("感谢您的反馈！") > 0);
        // The stub received the text once.
        assertEquals(Arrays.asList("听力音频有杂音"), StubServer.feedback());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds of main-looper time still show exactly one thank-you dialog.
        assertEquals(1, shownSaying("感谢您的反馈！"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aFailedPhotoUploadIsReportedByNumber() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback.getWindow().getDecorView(), R.id.et_feed_back, "好用");
        click(feedback, R.id.btn_add_photo);
        pick(feedback, photo("a.png", 40, 40));
        // Each picked photo is copied into imageTempDir; the files listed now are the first
        // photo's copies.
        List<File> first = Arrays.asList(new File(AppDirectories.imageTempDir).listFiles());
        click(feedback, R.id.btn_add_photo);
        pick(feedback, photo("b.png", 40, 40));
        // Any file not in the first listing belongs to the second pick.
        for (File copy : new File(AppDirectories.imageTempDir).listFiles()) {
            if (!first.contains(copy)) {
                new FileOutputStream(copy).close(); // the second photo's copy, emptied: the server refuses it
            }
        }
        click(feedback, R.id.btn_submit);
        Host.runUntil("the thanks", () -> shownSaying("感谢您的反馈！") > 0);
        // Photos are counted from 1, so the emptied second copy is reported as number 2.
        assertEquals("第2张图片上传失败！", ShadowToast.getTextOfLatestToast());
        // Only the first photo reached the stub.
        assertEquals(1, StubServer.uploads());
    }

    private static int cardLook(RecyclerView rows) {
        // The first row is the card; the check returns the drawable resource its background was
        // created from.
        return shadowOf(rows.getChildAt(0).findViewById(R.id.card_view_vip).getBackground()).getCreatedFromResId();
    }

    @Test
    public void vipShowsTheCardAndBenefitsAndOnlyAGivenVoucherActivates() {
        Events events = new Events();
        EventBusUtils.register(events);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView rows = vip.findViewById(R.id.rv_vip);
        // Three rows: the card and the two benefits named in the texts below.
        Host.runUntil("the card and benefits", () -> rows.getChildCount() == 3);
        assertTrue(Host.texts(vip).contains("未开通 | 会员权益 | 模拟考试 | 解锁全部模拟试卷 | 专项练习 | 解锁全部专项练习"));
        // Before activation the card uses the unavailable background.
        assertEquals(R.drawable.bg_vip_card_unavailable, cardLook(rows));

        vip.findViewById(R.id.ll_pay).findViewById(R.id.tv_extend_ticket).performClick(); // the card holds a hidden one
        View ticket = dialog(vip.getSupportFragmentManager(), "TicketDialog");
        ticket.findViewById(R.id.btn_confirm).performClick();
        // An empty code is refused before any request is made.
        assertEquals("请输入券码！", ShadowToast.getTextOfLatestToast());
        type(ticket, R.id.et_ticket, "EASY-2024");
        ticket.findViewById(R.id.btn_confirm).performClick();
        waitForToast("点测码无效或已使用"); // only a code the server was given works
        // After a refused code the dialog stays open, so the same input can be tried again.
        assertTrue(ticket.isShown());
        StubServer.addVoucher("EASY-2024");
        ticket.findViewById(R.id.btn_confirm).performClick();
        waitForToast("激活成功！");
        assertTrue(events.keys.contains("ticket_actived"));
        // Success posts "ticket_actived" and closes the dialog.
        assertNull(vip.getSupportFragmentManager().findFragmentByTag("TicketDialog"));
        // The paid card shows an expiry one year from today, in the ISO form LocalDate.toString
        // gives, such as 2025-03-01.
        Host.runUntil("the paid card", () -> Host.texts(vip).contains(LocalDate.now().plusYears(1).toString()));
        // After activation the card switches to the paid background.
        assertEquals(R.drawable.bg_vip_card, cardLook(rows));
        // Unregistered so the subscriber does not outlive this test.
        EventBusUtils.unregister(events);
    }

    @Test
    public void settingsRowsWorkWhenTheScreenIsStarted() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen reads the signed-in user's number when it starts.
        assertEquals("13800000001", shown(settings, R.id.tv_phone));
        click(settings, R.id.rl_about);
        assertEquals(AboutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        click(settings, R.id.rl_update);
        waitForToast("当前已是最新版本！");

        click(settings, R.id.rl_change_phone);
        dialog(settings.getSupportFragmentManager(), "PhoneDialog").findViewById(R.id.btn_confirm).performClick();
        Intent change = Host.nextStarted();
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000001", change.getStringExtra("current_phone"));
        // A result carrying a new "current_phone" replaces the number shown on this screen.
        shadowOf(settings).receiveResult(change, Activity.RESULT_OK, new Intent().putExtra("current_phone", "13900000002"));
        assertEquals("13900000002", shown(settings, R.id.tv_phone));
        settings.onRequestPermissionsResult(0x37, new String[0], new int[0]); // an interrupted request
        // A permission result with no entries counts as a refusal, so the screen asks for the full
        // permissions.
        waitForToast("请开启完整权限以更新程序！");
    }
}
