/*
 * Runs the app's start as one Robolectric test. It starts StubServer and builds the splash
 * activity, prints that screen's class and visible texts, then waits for the next screen the app
 * starts, opens it and prints the same for it.
 */
package com.easy.easyandroid;

import android.app.Activity;

import com.easy.easyandroid.core.activity.SplashActivity;
import com.easy.easyandroid.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in server, then the launcher activity in Robolectric (which creates the
 * application from the manifest), past the splash; prints each screen and the text it shows.
 * Run with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println(screen.getClass().getSimpleName() + ": " + Host.texts(screen));
        // Runs the main looper until the splash has started another screen, within Host.runUntil's
        // time limit.
        screen = Host.openNext();
        System.out.println(screen.getClass().getSimpleName() + ": " + Host.texts(screen));
    }
}
