/*
 * Decides at startup whether to open the main screen or the payment screen, based on whether the
 * user owns a subscription with a given product id. onCreate builds a billing client and connects
 * it, and the setup callback queries owned subscriptions. It then calls payComplete or payFail,
 * each of which starts its target activity and finishes this one.
 */
package com.rk.mastercraft;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    BillingClient billingClient;
    /**
     * Compared with each owned subscription's product id to decide access.
     */
    String SKU_ID="delux_access";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> purchases) {
                    }
                })
                .build(); //갱신된 결제 아이템이 전달 될 Listener를 등록하고 Build()로 결제 객체를 만듦

        // The connection is asynchronous, so the decision is made only inside the setup callback,
        // not when onCreate returns.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup returns any other code, neither payComplete nor payFail runs and this
                // screen stays open.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    // The BillingClient is ready. You can query purchases here.

                    //queryPurchases를 이용해서 해당 결제 수단을 통해 결제한 아이템들을 가져올 수 있다.
                    Purchase.PurchasesResult queryPurchase= billingClient.queryPurchases("subs");
                    List<Purchase> queryPurchases=queryPurchase.getPurchasesList();

                    if(queryPurchases!=null&& !queryPurchases.isEmpty()){
                        for(int i = 0; i<queryPurchases.size(); i++){
                            // With three purchases and a match at index 1, payComplete runs and
                            // the loop stops. With no match, payFail runs once, at index 2, the
                            // last one.
                            if(queryPurchases.get(i).getSku().equals(SKU_ID)){
                                //이 사람이 결제한 내역에 Delux 버전으로 결제한 사람이 맞다면
                                payComplete();
                                // Stops the loop so the last-item check cannot also call payFail
                                // after a match.
                                break;
                            }else if(i==queryPurchases.size()-1){
                                //마지막 항목까지 Delux 결제 내역이 없다면?
                                payFail();
                            }
                        }
                    }else{
                        //최초 결제를 하지 않았다면?
                        payFail();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }
    /**
     * Finishing removes the splash from the back stack, so Back does not return here.
     */
    public void payFail(){
        Intent intent = new Intent(this, PayActivity.class);
        startActivity(intent);
        finish();
    }

    public void payComplete(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
