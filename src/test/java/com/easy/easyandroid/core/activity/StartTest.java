/*
 * Robolectric tests of the splash screen's routing. With no user, the splash stores the city and
 * grade lists and opens registration. With a session StubServer knows, it opens main. With a
 * session the server rejects, it logs the user out and opens login marked as a logout. Each test
 * starts from fresh app statics and a reset StubServer.
 */
package com.easy.easyandroid.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easy.easyandroid.Host;
import com.easy.easyandroid.core.model.bean.UserData;
import com.easy.easyandroid.core.model.dao.helper.CityDao;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.GradeDao;
import com.easy.easyandroid.core.model.dao.helper.UserDao;
import com.easy.easyandroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash loads the lists, seeds the default city and grade, then routes the user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.fresh();
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void withoutAUserTheListsAreStoredAndRegistrationOpens() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity next = Host.openNext();

        assertEquals(RegisterActivity.class, next.getClass());
        assertTrue(CityDao.loadCityList().getCityDataStr().contains("广州市"));
        assertTrue(GradeDao.loadGrade().getGradeDataStr().contains("高三"));
        // The default city and grade are seeded as 440100 and 6, the same ids that begin
        // ExamTest's unit ids.
        assertEquals("440100", CityGradeDao.loadCityGrade().getCityId());
        assertEquals("6", CityGradeDao.loadCityGrade().getGradeId());
    }

    @Test
    public void aUserWhoseSessionTheServerKnowsGoesToMain() {
        Host.signIn("13800000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Host.openNext() instanceof MainActivity);
        assertTrue(UserDao.isLoggedIn());
    }

    @Test
    public void aUserTheServerDoesNotKnowIsLoggedOut() {
        // A user is saved directly with an id and a session that StubServer never issued.
        UserData stale = new UserData();
        stale.setId("42");
        stale.setSessionId("gone");
        UserDao.saveUser(stale);
        Robolectric.buildActivity(SplashActivity.class).setup();

        Activity next = Host.openNext();
        assertTrue(next instanceof LoginActivity);
        // The login intent carries the extra that the app sets on a logout.
        assertEquals("easy.logout", next.getIntent().getStringExtra("easy.from"));
        assertFalse(UserDao.isLoggedIn());
    }
}
