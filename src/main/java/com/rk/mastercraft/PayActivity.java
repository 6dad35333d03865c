/*
 * Runs a purchase screen for one subscription SKU, with a looping background video, a pulsing pay
 * button and three texts filled with the price. A BillingClient connects on start, queries SKU_ID
 * as a subscription and stores the details in skuDetails. The button needs those details before it
 * can launch the purchase flow. When the purchase listener reports that SKU as bought, the
 * purchase is acknowledged. On success, payComplete returns to MainActivity.
 */
package com.rk.mastercraft;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends AppCompatActivity {

    BillingClient billingClient;
    String SKU_ID ="delux_access";
    SkuDetails skuDetails;
    VideoView videoView;
    Button button;
    TextView first, second, third;

    /**
     * Pulse phase of the button: 0 means the next tick scales up, 1 means it scales back to normal
     * size.
     */
    int scaleUp = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        videoView = findViewById(R.id.videoView);
        button = findViewById(R.id.buttonPay);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        third = findViewById(R.id.third);

        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the MediaPlayer once it is prepared, so the video restarts by
                // itself when it ends.
                mp.setLooping(true);
                videoView.start();
            }
        });

        // Timer ticks run on a background thread, so the animation is posted to the UI thread.
        // Every 700 ms, after a first 700 ms delay, the button alternates between 1.15 by 1.2
        // scale and normal size over 700 ms, so each animation ends as the next begins.
        new Timer().schedule (new TimerTask() {
            @Override
            public void run() {
                PayActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(scaleUp == 0) {
                            scaleUp = 1;
                            button.animate().scaleX(1.15f).scaleY(1.2f).setDuration(700).start();
                        } else {
                            scaleUp = 0;
                            button.animate().scaleX(1f).scaleY(1f).setDuration(700).start();
                        }
                    }
                });
            }
        }, 700, 700);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skuDetails stays null until the details query succeeds, so a tap before then, or
                // after a failed query, only shows a toast.
                if(skuDetails != null) {
                    billingClient.launchBillingFlow(PayActivity.this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                } else {
                    Toast.makeText(PayActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The purchase listener is given to the builder, so every purchase result, including ones
        // from launchBillingFlow, arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(PayActivity.this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for(Purchase purchase : list) {
                        // Only purchases of SKU_ID are acknowledged, and any other items in the
                        // list are ignored.
                        if(purchase.getSku().equals(SKU_ID)) {
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // payComplete runs from the acknowledge callback, so the
                                        // user leaves this screen only after the acknowledgement
                                        // returns OK.
                                        payComplete();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The SKU query sits in this callback because it needs a finished, OK setup.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> strings = new ArrayList<>();
                    strings.add(SKU_ID);
                    SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(strings).setType(BillingClient.SkuType.SUBS).build();
                    billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                            // Only the first entry is used, since only SKU_ID was asked for. The
                            // same price is put into all three texts between string resources.
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                                skuDetails = list.get(0);
                                first.setText(getString(R.string.first1) + " " + skuDetails.getPrice() + " " + getString(R.string.first2));
                                second.setText(getString(R.string.second1) + " " + skuDetails.getPrice());
                                third.setText(getString(R.string.third1) + " " + skuDetails.getPrice() + " " + getString(R.string.third2));
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * finish removes this screen from the back stack, so going back from MainActivity does not
     * return here.
     */
    public void payComplete() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * These handlers are public, return void and take one View, the signature an android:onClick
     * attribute in a layout requires.
     */
    public void onUrlClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url)));
        startActivity(browserIntent);
    }

    public void onTermsClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/terms"));
        startActivity(browserIntent);
    }

    public void onPrivacyClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy"));
        startActivity(browserIntent);
    }
}
