/*
 * Drives ApiRepository and the DAO helpers against StubServer under Robolectric. setUp clears the
 * host, starts and resets the stub, and builds a Screen that is passed as both arguments to
 * ApiRepository. Every callback made by recorder appends a name to the shared calls list in the
 * order it fires, so tests can assert on the exact sequence, such as a message followed by
 * complete. The tests cover storing and reading the region and grade lists, each answer state
 * reaching its callback, the logout on state 22, a stored user surviving a new database session,
 * and a schema upgrade that keeps old rows.
 */
package com.easy.easyandroid.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.core.activity.LoginActivity;
import com.easy.easyandroid.core.event.EventBusUtils;
import com.easy.easyandroid.core.event.MessageEvent;
import com.easy.easyandroid.core.model.bean.BaseBean;
import com.easy.easyandroid.core.model.bean.CityDataBean;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.bean.PhoneCodeBean;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.bean.VipBean;
import com.easy.easyandroid.core.model.dao.CoreDaoMaster;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.easy.easyandroid.core.model.dao.DatabaseUpgradeHelper;
import com.easy.easyandroid.core.model.dao.helper.CityDao;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.GradeDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.core.model.net.ApiRepository;
import com.easy.easyandroid.core.model.net.HttpCallback;
import com.easy.easyandroid.stub.StubServer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The model layer against the stand-in server: requests, the answer states, the local database. */
@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {

    /** A screen whose lifecycle the requests follow. */
    public static class Screen extends RxAppCompatActivity {
    }

    /** Records the keys of the app's events. */
    public static class Events {
        /**
         * Keys in arrival order; the tests only check membership.
         */
        final List<String> keys = new ArrayList<>();

        /**
         * EventBus finds this method by its annotation, so the object must be registered through
         * EventBusUtils before events reach it.
         */
        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            keys.add(event.getKey());
        }
    }

    /**
     * Shared by every recorder made in one test; a test that reads it by index must clear it
     * between requests.
     */
    private final List<String> calls = new ArrayList<>();
    private ApiRepository api;

    @Before
    public void setUp() {
        // The host is cleared first, and the stub is then started and reset, so no user or setting
        // added by an earlier test is still in effect.
        Host.fresh();
        StubServer.start();
        StubServer.reset();
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        // The same activity is passed for both arguments, so requests are tied to its lifecycle.
        api = new ApiRepository(activity, activity);
    }

    /**
     * Results from onSuccess go to the caller's list; showMessage logs its text after "message ",
     * so an assertion can compare the server's wording exactly.
     */
    private <T extends BaseBean> HttpCallback<T> recorder(final List<T> results) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(int time, T result) {
                calls.add("success");
                results.add(result);
            }

            @Override
            public void showMessage(int time, String msg, T result) {
                calls.add("message " + msg);
            }

            @Override
            public void showNetworkError() {
                calls.add("network");
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        };
    }

    @Test
    public void regionsAndGradesFromTheServerAreStoredAndReadBack() {
        List<CityListBean> cities = new ArrayList<>();
        List<GradeBean> grades = new ArrayList<>();
        api.getCityList(recorder(cities));
        api.getGradeTypes(recorder(grades));
        // Both requests answer asynchronously; a total of two means each list has received its one
        // result.
        Host.runUntil("both lists", () -> cities.size() + grades.size() == 2);

        CityDao.saveCityList(cities.get(0));
        GradeDao.saveGrade(grades.get(0));
        // The loaded beans are read back from the database, not taken from the recorded results,
        // so these checks prove the save and load round trip.
        assertTrue(CityDao.loadCityList().getCityDataStr().contains("深圳市"));
        assertTrue(GradeDao.loadGrade().getGradeDataStr().contains("高三"));

        CityGradeBean choice = new CityGradeBean();
        choice.setCityId("440300");
        choice.setCityName("深圳市");
        CityGradeDao.saveCityGrade(choice);
        // The same choice is saved twice; the count of 1 below shows that a save replaces the
        // stored row instead of adding another.
        CityGradeDao.saveCityGrade(choice);
        assertEquals("深圳市", CityGradeDao.loadCityGrade().getCityName());
        assertEquals(1, CityGradeDao.cityGradeDao.count());
    }

    @Test
    public void answerStatesReachTheirCallbacks() {
        List<PhoneCodeBean> codes = new ArrayList<>();
        api.sendLoginSms("13900000000", recorder(codes));
        Host.runUntil("state 00", () -> calls.contains("complete"));
        // Waiting for complete and then reading index 0 shows that showMessage fires before
        // onComplete.
        assertEquals("message 该手机号尚未注册", calls.get(0));

        calls.clear();
        StubServer.addUser("13900000000");
        api.sendLoginSms("13900000000", recorder(codes));
        Host.runUntil("state 11", () -> calls.contains("complete"));
        assertEquals("success", calls.get(0));

        calls.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the repository answers at once, without waiting, so calls can be
        // checked right after the request: network, then complete.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        api.sendLoginSms("13900000000", recorder(codes));
        assertEquals("[network, complete]", calls.toString());
    }

    @Test
    public void state22LogsOut() {
        UserData user = new UserData();
        user.setId("1");
        user.setSessionId("expired");
        // A saved user makes UserDao report a signed-in state, which the logout below must clear.
        UserDao.saveUser(user);
        Events subscriber = new Events();
        EventBusUtils.register(subscriber);

        api.getVipInfo(recorder(new ArrayList<VipBean>()));
        Host.runUntil("state 22", () -> calls.contains("complete"));
        // Unregistered before the assertions, so the subscriber is gone even when one of them
        // fails.
        EventBusUtils.unregister(subscriber);

        // State 22 reaches none of the callbacks except onComplete; the logout is done inside the
        // repository, which clears the user, starts LoginActivity with the "easy.from" extra and
        // posts "msg_logout".
        assertEquals("[complete]", calls.toString());
        assertFalse(UserDao.isLoggedIn());
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("easy.logout", login.getStringExtra("easy.from"));
        assertTrue(subscriber.keys.contains("msg_logout"));
    }

    @Test
    public void aStoredUserSurvivesANewDatabaseSessionUntilCleared() {
        UserData user = new UserData();
        user.setId("7");
        user.setSessionId("s7");
        UserDao.saveUser(user);

        DatabaseInitializer.init();
        // The row is read through the session of the newly built database instance, not through
        // UserDao.
        assertEquals("s7", DatabaseInitializer.getInstance().getSession().getUserDataDao().loadAll().get(0).getSessionId());
        assertTrue(UserDao.isLoggedIn());

        UserDao.clearUser();
        assertFalse(UserDao.isLoggedIn());
        assertNull(UserDao.getUser());
    }

    @Test
    public void anUpgradeGivesTheCityDataTableItsNewColumnsAndKeepsItsRows() {
        // An in-memory database holding the old CITY_DATA_BEAN layout, which has no Pid column,
        // and one row.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE CITY_DATA_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, DATA_ID INTEGER, ID TEXT, NAME TEXT)");
        old.execSQL("INSERT INTO CITY_DATA_BEAN (ID, NAME) VALUES (?, ?)", new Object[]{"440100", "广州市"});
        StandardDatabase db = new StandardDatabase(old);
        // Only onUpgrade is called, with the old version 1 and the new version 2.
        new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication(), null, null).onUpgrade(db, 1, 2);
        CityDataBean row = new CoreDaoMaster(db).newSession().getCityDataBeanDao().loadAll().get(0);
        assertEquals("广州市", row.getName());
        // The old row keeps its name, and the column added by the upgrade reads as null for that
        // row.
        assertNull(row.getPid());
        old.close();
    }
}
