/*
 * Sells six consumable diamond packs through the Play Billing client and credits them to the
 * shared user record. onCreate builds the client with this activity as purchase listener and opens
 * the connection. Once setup succeeds, it fetches product details that fill six price labels and a
 * map keyed by product id. A tap goes through startPurchaseFlow, which launches billing for the
 * map entry matching the tapped layout; results come back to onPurchasesUpdated and
 * handlePurchase. consumePurchase then consumes the token and, in its callback, adds the count
 * from acquirePurchasedGems and shows a dialog; a static flag, cleared at each purchase start and
 * set before each consume, makes handlePurchase skip further items once one consume has begun.
 */
package com.bririlin.jisha.mathematiqa.inappbilling;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Registered as the client's purchase listener in onCreate, so every billing flow launched from
 * this screen reports back to onPurchasesUpdated here.
 */
public class InAppPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener
{
    /**
     * Built once in onCreate; every product query, purchase lookup, consume and billing launch in
     * this class goes through this one client.
     */
    private BillingClient billingClient;
    final String TAG = InAppPurchaseActivity.class.getSimpleName();

    // ******************************************************************** ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide the status bar.

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The navigation bar colour setter exists only from Lollipop on, so older devices keep
        // their default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_in_app_purchase);

        // The label suffixes do not follow the diamond counts: listOfInAppPurchaseProducts writes
        // the 250 pack's price into diamondPrice1, the 500 pack's into diamondPrice5, and so on up
        // to the 10000 pack in diamondPrice100.
        diamondPrice100 = findViewById(R.id.diamondPrice100);
        diamondPrice50 = findViewById(R.id.diamondPrice50);
        diamondPrice25 = findViewById(R.id.diamondPrice25);
        diamondPrice10 = findViewById(R.id.diamondPrice10);
        diamondPrice5 = findViewById(R.id.diamondPrice5);
        diamondPrice1 = findViewById(R.id.diamondPrice1);


        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // receives but does not act on; setListener(this) routes every purchase result to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(InAppPurchaseActivity.this)
                .enablePendingPurchases()
                .setListener(this).build();

        // Start a connection to the google play app in this device
        // The connection is made asynchronously

        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are requested only after a successful setup; on any other
                // response code, or a later disconnect, nothing is retried, so the price labels
                // and skuDetailsMap stay empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    listOfInAppPurchaseProducts();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Runs as soon as startConnection has been called rather than from onBillingSetupFinished;
        // it consumes owned purchases that were never acknowledged.
        handlingPendingTransactions();

        // Reports RESULT_OK to the caller as soon as the screen is created, regardless of what
        // happens to any purchase afterwards.
        setResult(RESULT_OK);
    }

    // ************************************************************** PENDING TRANSACTIONS

    private void handlingPendingTransactions()
    {
        // Looks up the in-app purchases the client reports as owned, so a purchase whose consume
        // or credit did not finish earlier is consumed again here.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (queryPurchases != null)
        {
            if (queryPurchases.getPurchasesList() != null)
            {

                for (Purchase purchase : queryPurchases.getPurchasesList())
                {
                    // The flag is set before consuming so that a handlePurchase call arriving
                    // during the same flow returns early instead of starting a second consume.
                    if (purchase.isAcknowledged() == false) // This means there is a pending purchase / have not been credited for the purchase yet
                    {
                        setConsumedState();
                        consumePurchase(purchase); // If this is successful, you give player the goods they paid for
                    }
                }

            }
        }

    }

    // *************************************************************** ON RESUME
    @Override
    protected void onResume() {
        super.onResume();
    }

    // *************************************************************** ON DESTROY
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // *************************************************************** ON BILLING CHANGED
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Only a successful response with a non-null list reaches handlePurchase; a user cancel or
        // any error code falls into empty branches with no feedback.
        if (
                billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        &&
                purchases != null
        )
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
        }
        else
        {
        }
    }
    // **************************************************** LIST OF PRODUCT IN APP PURCHASE
    private void listOfInAppPurchaseProducts()
    {
        // These six ids must match the products set up in the store and the strings in
        // acquirePurchasedGems and startPurchaseFlow; an id missing on either side gets no price
        // label, no map entry, or a credit of 0.
        List<String> skuList = new ArrayList<>();
        skuList.add("purchase_diamonds_250");
        skuList.add("purchase_diamonds_500");
        skuList.add("purchase_diamonds_1000");
        skuList.add("purchase_diamonds_2500");
        skuList.add("purchase_diamonds_5000");
        skuList.add("purchase_diamonds_10000");

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                // An error code or a null list leaves every label and skuDetailsMap untouched;
                // returned ids that match none of the six are skipped.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                {
                    for ( SkuDetails skuDetails : skuDetailsList)
                    {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();

                        // Each match both shows the store's formatted price and keeps the
                        // SkuDetails, because startPurchaseFlow needs that object to launch
                        // billing for the pack.
                        if ("purchase_diamonds_250".equals(sku)) {
                            diamondPrice1.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_250",skuDetails);

                        }
                        else if ("purchase_diamonds_500".equals(sku)){
                            diamondPrice5.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_500",skuDetails);

                        } else if ("purchase_diamonds_1000".equals(sku)) {
                            diamondPrice10.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_1000",skuDetails);

                        } else if ("purchase_diamonds_2500".equals(sku)) {
                            diamondPrice25.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_2500",skuDetails);

                        } else if ("purchase_diamonds_5000".equals(sku)) {
                            diamondPrice50.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_5000",skuDetails);

                        } else if ("purchase_diamonds_10000".equals(sku)) {
                            diamondPrice100.setText(skuDetails.getPrice());
                            skuDetailsMap.put("purchase_diamonds_10000",skuDetails);
                        }
                    }
                }
            }
        });
    }
    // *************************************************************** MAPPING

    private Map<String,SkuDetails> skuDetailsMap = new HashMap<>();

    // ************************************************** TEXTVIEW PRICE DIAMONDS

    private TextView diamondPrice100 = null;
    private TextView diamondPrice50 = null;
    private TextView diamondPrice25 = null;
    private TextView diamondPrice10 = null;
    private TextView diamondPrice5 = null;
    private TextView diamondPrice1 = null;


    // *************************************************************** HANDLE PURCHASE

    private static Boolean alreadyConsumed = false;
    /**
     * alreadyConsumed is static, so one value is shared by every instance of this activity for the
     * life of the process; handlePurchase reads it through these accessors while startPurchaseFlow
     * writes the field directly.
     */
    synchronized void setConsumedState() {alreadyConsumed = true;}
    synchronized Boolean getConsumedState() {return alreadyConsumed;}

    /**
     * Acts only on PURCHASED items; PENDING and unspecified states fall into empty branches, so
     * such a purchase is consumed only when it later shows up as purchased and unacknowledged.
     */
    void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // After one consume has begun since the last startPurchaseFlow, any later purchased
            // item, such as a second entry in the same update list, returns here without being
            // consumed.
            if (getConsumedState() == true) return;
            if (purchase.isAcknowledged() == false) // This means there is a pending purchase / have not been credited for the purchase yet
            {
                setConsumedState();
                consumePurchase(purchase); // If this is successful, you give player the goods they paid for
            }
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {

        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
        {

        }
    }

    // *************************************************************** ACQUIRE PURCHASED GEMS
    // Number of diamonds granted by each product id

    private int acquirePurchasedGems(String sku)
    {
        // For example "purchase_diamonds_2500" yields 2500; an unknown or null id yields 0, so the
        // credit in consumePurchase adds nothing even though the consume has already gone through.
        if ("purchase_diamonds_250".equals(sku)){
            return 250;
        }
        else if ("purchase_diamonds_500".equals(sku)){
            return 500;
        }
        else if ("purchase_diamonds_1000".equals(sku)) {
            return 1000;
        }
        else if ("purchase_diamonds_2500".equals(sku)) {
            return 2500;
        }
        else if ("purchase_diamonds_5000".equals(sku)) {
            return 5000;
        }
        else if ("purchase_diamonds_10000".equals(sku)) {
            return 10000;
        }
        else
            return 0;
    }

    // ******************************************************************ON CONSUME PURCHASE

    private void consumePurchase(final Purchase purchase)
    {
        // Diamonds are credited only in this callback, after the store confirms the consume, so a
        // failed consume leaves the total unchanged and the purchase owned for the next
        // handlingPendingTransactions pass.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Only credit the diamonds once the purchase has actually been consumed
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchase.isAcknowledged() == false) // This means there is a pending purchase / have not been credited for the purchase yet
                {
                    // Read-modify-write on the UserInfo singleton: a total of 300 plus the 500
                    // pack becomes 800.
                    UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + acquirePurchasedGems(purchase.getSku()));
                    createPurchaseDialog(purchase.getSku());
                }
            }
        };

        // The purchase token identifies what the store should consume; the purchase's developer
        // payload is passed along as it stands.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(purchase.getDeveloperPayload()).build();
        billingClient.consumeAsync(consumeParams,listener);

    }

    // ********************************************************* CLAIM / START A PURCHASE / TRANSACTION

    public void startPurchaseFlow(View view)
    {
        // Clears the static flag so that the next purchase reported to onPurchasesUpdated can be
        // consumed and credited.
        alreadyConsumed = false;

        // Layout ids use the same offset naming as the price labels: diamondPrice5Layout buys the
        // 500 pack and diamondPrice1Layout the 250 pack, each looked up in skuDetailsMap by
        // product id.
        if (view.getId() == R.id.diamondPrice5Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_500"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF 5 DIAMOND BUTTON
        else if (view.getId() == R.id.diamondPrice1Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_250"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF DIAMOND ONE'S BUTTON
        else if (view.getId() == R.id.diamondPrice10Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_1000"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF TEN DIAMOND BUTTON
        else if (view.getId() == R.id.diamondPrice25Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_2500"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF TWENTY FIVE DIAMOND BUTTON
        else if (view.getId() == R.id.diamondPrice50Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_5000"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF FIFTY DIAMOND BUTTON
        else if (view.getId() == R.id.diamondPrice100Layout)
        {
            BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetailsMap.get("purchase_diamonds_10000"))
                    .build();
            billingClient.launchBillingFlow(InAppPurchaseActivity.this,billingFlowParams);
        }//********************************************************* END OF HUNDRED DIAMONDS BUTTON

        else if (view.getId() == R.id.diamondPriceAdLayout)
        {
            displayRewardedVideoAd();
        }


    }

    // *************************************************** FUNCTIONS TO DISPLAY ADVERTISEMENT

    public void displayRewardedVideoAd()
    {
    }

    // *************************************************** PURCHASE DIALOG

    private void createPurchaseDialog(String itemPurchased)
    {
        // Builds a titleless dialog from buy_dialog that a touch outside does not close; the back
        // key can still cancel it, and the cancel listener does nothing.
        final Dialog purchaseDialog = new Dialog(InAppPurchaseActivity.this);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchaseDialog.setCanceledOnTouchOutside(false);
        purchaseDialog.setContentView(R.layout.buy_dialog);
        purchaseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        TextView giftInformation = (TextView) purchaseDialog.findViewById(R.id.textView6);
        // Shows the raw product id, for example "purchased: purchase_diamonds_1000", not the
        // number of diamonds added.
        giftInformation.setText("purchased: " + itemPurchased);

        // Collect button closes the dialog

        Button collectDaily = (Button) purchaseDialog.findViewById(R.id.buttonCollect);
        collectDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect only closes the dialog, since the diamonds were already added to the
                // total before it was shown.
                purchaseDialog.dismiss();
            }

        });

        purchaseDialog.show();
    }
}
