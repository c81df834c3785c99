package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.Backend;

/** J1 start, J2 plain splash, J3 client resources. */
public class StartTest extends AppTest {

    @Test
    public void splashChecksTheVersionThenOpensTheDashboard() {
        Robolectric.buildActivity(AsterSplashScreen.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
