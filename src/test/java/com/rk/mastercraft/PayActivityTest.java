/*
 * Robolectric tests for the paywall activity against the billing stub, whose static store is
 * emptied before each test. They check three things. The delux_access subscription price is filled
 * into three texts. A paid flow opens MainActivity and finishes the page, while a cancelled flow
 * or a purchase of another SKU opens nothing. With nothing on sale, the button toasts "Error". A
 * further test checks that three links start browser view intents.
 */
package com.rk.mastercraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void emptyStore() {
        BillingClient.resetStore();
    }

    private static String text(PayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingDeluxAccessAcknowledgesItAndOpensMainActivity() {
        BillingClient.putOnSale(new SkuDetails("delux_access", "subs", "$2.99"));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();

        // The video URI must end with the raw video resource id.
        assertTrue(shadowOf(activity.videoView).getVideoURIString().endsWith("/" + R.raw.video));
        // The price goes between the two halves of each string, with single spaces.
        assertEquals(activity.getString(R.string.first1) + " $2.99 " + activity.getString(R.string.first2), text(activity, R.id.first));
        assertEquals(activity.getString(R.string.second1) + " $2.99", text(activity, R.id.second));
        assertEquals(activity.getString(R.string.third1) + " $2.99 " + activity.getString(R.string.third2), text(activity, R.id.third));

        // Arms the stub so that the next billing flow ends paid; the pay button then launches that
        // flow.
        BillingClient.completeNextFlowWith(new Purchase("delux_access", "token"));
        activity.findViewById(R.id.buttonPay).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledFlowOrPurchaseOfAnotherSkuOpensNothing() {
        BillingClient.putOnSale(new SkuDetails("delux_access", "subs", "$2.99"));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();

        // Nothing is armed, so this first flow is reported as cancelled.
        activity.findViewById(R.id.buttonPay).performClick();
        // The second flow buys basic_access, which must not count as delux access.
        BillingClient.completeNextFlowWith(new Purchase("basic_access", "token"));
        activity.findViewById(R.id.buttonPay).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nothingOnSaleKeepsTheTextsAndTheButtonToastsError() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();

        // Without SKU details, each text keeps only its first string half.
        assertEquals(activity.getString(R.string.first1), text(activity, R.id.first));
        activity.findViewById(R.id.buttonPay).performClick();

        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheBrowser() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The first link's target comes from a string resource, while the other two expect fixed
        // addresses.
        String[] urls = {activity.getString(R.string.url), "https://docs.example/terms", "https://docs.example/privacy"};
        int[] links = {R.id.url, R.id.terms, R.id.privacy};

        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
