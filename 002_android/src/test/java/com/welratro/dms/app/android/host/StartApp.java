package com.welratro.dms.app.android.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does (the README's start command): the stand-in back-end first,
 * then the launcher under Robolectric, with the device's part played by Device; prints the screen
 * the splash hands over to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        App.backend();
        Intent next = Device.launch(12.9716, 77.5946);
        Activity screen = Device.open(next);
        System.out.println("\n" + Device.describe(screen));
    }
}
