/*
 * Test helpers that couple Robolectric's main looper with the app's real background threads. fresh
 * resets the app's statics for each new test application, and signIn stores a server session as
 * the logged-in user. runUntil advances looper time while real threads do their work. openNext,
 * open and texts turn started intents into built activities and read what those activities show.
 * nextStarted takes the intent it returns off the queue, so each started screen is seen once.
 */
package com.easy.easyandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.DialogUtils;
import com.easy.easyandroid.common.utils.ToastUtils;
import com.easy.easyandroid.core.model.dao.helper.CityDao;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.GradeDao;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.stub.StubServer;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.RobolectricInternals;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in tests: runs the main looper while the app's background work finishes, and opens the screens it starts. */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric makes a new application (new files, database and storage folders) for each test,
     * while the app's classes keep their statics; this binds them to the test's application, as a
     * new process would.
     */
    public static void fresh() {
        try {
            for (Class<?> type : new Class<?>[]{AppDirectories.class, CityDao.class, CityGradeDao.class, GradeDao.class,
                    ProcessDao.class, UserDao.class}) {
                // Re-runs the static initializers of these classes, so values they derive from the
                // application (folders, database helpers) refer to this test's application instead
                // of an earlier one.
                RobolectricInternals.performStaticInitialization(type);
            }
            // These statics hold a toast, a dialog and the current user from an earlier test;
            // setting them to null lets the app create them again.
            for (Field field : new Field[]{ToastUtils.class.getDeclaredField("toast"), DialogUtils.class.getDeclaredField("mProgressDialog"),
                    UserDao.class.getDeclaredField("currentUser")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, aborts the test's set-up.
            throw new IllegalStateException(e);
        }
    }

    /** A user with a session on the stand-in server, stored as the app's logged-in user. */
    public static UserData signIn(String phone) {
        // StubServer.signIn returns the user as JSON; it is parsed into UserData and saved through
        // UserDao, so the app finds a logged-in user.
        UserData user = new Gson().fromJson(StubServer.signIn(phone), UserData.class);
        UserDao.saveUser(user);
        return user;
    }

    /** Runs the main looper (and its clock) until done holds; fails after 15 s of real time. */
    public static void runUntil(String what, BooleanSupplier done) {
        // The limit is in real time, not looper time: each pass advances the looper 100 ms but
        // sleeps only 10 ms, so 15 s of waiting covers at most about 150 s of app time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The pause gives the app's real threads (network, files) time to post their
                // results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs the tasks that are already due, so work posted around the moment done
        // became true has run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen and opens it. */
    public static Activity openNext() {
        Intent[] intent = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        runUntil("a started screen", () -> (intent[0] = nextStarted()) != null);
        return open(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The activity class is taken from the intent's explicit component, and the same
            // intent is passed on so the screen sees its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with " | " in depth-first order, so a title above a button gives
            // "Title | Button"; a TextView with empty text adds nothing.
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
