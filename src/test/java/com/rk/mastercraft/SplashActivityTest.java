/*
 * Robolectric tests that start the app through its launcher intent and check where the splash
 * screen sends the user. It should open MainActivity when the billing stub holds a delux_access
 * subscription, and PayActivity otherwise. The stub's store is emptied before each test, so a
 * subscription exists only after that test's own addPurchase call.
 */
package com.rk.mastercraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void emptyStore() {
        BillingClient.resetStore();
    }

    /** Starts the app as the launcher does and returns the activity that it opens next. */
    private Intent launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rk.mastercraft");
        // Resolves the entry activity through the package manager rather than naming it, so the
        // test also proves that SplashActivity is the launcher activity.
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
        assertEquals(SplashActivity.class, start);
        // The splash screen must finish itself after starting the next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void unpaidLaunchOpensPayActivity() throws Exception {
        assertEquals(PayActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void deluxSubscriptionOpensMainActivity() throws Exception {
        BillingClient.addPurchase("subs", new Purchase("delux_access", "token"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void subscriptionToAnotherSkuOpensPayActivity() throws Exception {
        BillingClient.addPurchase("subs", new Purchase("basic_access", "token"));
        assertEquals(PayActivity.class.getName(), launch().getComponent().getClassName());
    }
}
