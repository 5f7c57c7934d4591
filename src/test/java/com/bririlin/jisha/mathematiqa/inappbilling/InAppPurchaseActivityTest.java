/*
 * Tests the diamond shop reached from a game's continue dialog, with products and purchases set up
 * through BillingClient's static test hooks. The first test checks the listed prices and that a
 * tap with no purchase credits nothing. It then checks that a PURCHASED flow credits 500 once,
 * even after another tap or a reopened shop, and that going back returns RESULT_OK, which the game
 * uses to refresh its total and restart the continue countdown. The second test checks that a
 * purchase already owned when the shop opens is credited on opening.
 */
package com.bririlin.jisha.mathematiqa.inappbilling;

import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bririlin.jisha.mathematiqa.Chalkboard.ChalkboardActivity;
import com.bririlin.jisha.mathematiqa.GameOverDialog;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.UserInfo;
import com.bririlin.jisha.mathematiqa.mcq.MCQActivity;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {

    /**
     * Parallel to PRICES: the price of pack i is read from view i.
     */
    private static final String[] PACKS = {"purchase_diamonds_250", "purchase_diamonds_500", "purchase_diamonds_1000",
            "purchase_diamonds_2500", "purchase_diamonds_5000", "purchase_diamonds_10000"};
    private static final int[] PRICES = {R.id.diamondPrice1, R.id.diamondPrice5, R.id.diamondPrice10,
            R.id.diamondPrice25, R.id.diamondPrice50, R.id.diamondPrice100};

    @Before
    public void newPlayer() {
        UserInfo.setUserInfo(null);
    }

    /** Taps the continue dialog's buy button and opens the shop for the game's result. */
    private static ShadowActivity.IntentForResult buyDiamonds(Activity game) {
        // The shop is started for a result with request code 9999. receiveResult later hands the
        // game its answer by matching this same intent.
        game.findViewById(R.id.buyCoinsLayout).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(9999, shop.requestCode);
        return shop;
    }

    private static String purchasedDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.textView6)).getText().toString();
    }

    @Test
    public void aPaidPurchaseIsCreditedOnceAndTheGameShowsTheNewTotal() {
        for (int i = 0; i < PACKS.length; i++) {
            // Gives the packs the prices "$0.99" through "$5.99", so each price view can be told
            // apart.
            BillingClient.addTestProduct(PACKS[i], "$" + i + ".99");
        }
        MCQActivity game = Screens.fromLauncher(R.id.mcqButton, MCQActivity.class);
        // 3500 + 11000 + 2000 = 16.5 s with no taps lets the round time out, so the dialog shows a
        // score of 0.
        idle(3500 + 11_000 + 2000);
        GameOverDialog.assertShown(game, 0);
        ShadowActivity.IntentForResult request = buyDiamonds(game);
        InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class, request.intent).setup().get();
        for (int i = 0; i < PACKS.length; i++) {
            assertEquals("$" + i + ".99", text(shop, PRICES[i]));
        }

        // The dialogs are counted first to show that a tap with no flow purchase configured opens
        // no dialog and leaves the reset total of 99.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shop.findViewById(R.id.diamondPrice5Layout).performClick();
        assertEquals(99, UserInfo.getInstance().getTotalDiamonds());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With a PURCHASED flow set, one tap credits 500: 99 + 500 = 599, and the confirmation
        // dialog names the pack.
        BillingClient.setTestFlowPurchase(new Purchase("purchase_diamonds_500", "paid-500", Purchase.PurchaseState.PURCHASED));
        shop.findViewById(R.id.diamondPrice5Layout).performClick();
        assertEquals(599, UserInfo.getInstance().getTotalDiamonds());
        assertEquals("purchased: purchase_diamonds_500", purchasedDialogText());
        // Another tap, and then a second shop built on the same intent, both leave 599, so the
        // same purchase is credited only once.
        shop.findViewById(R.id.diamondPrice5Layout).performClick();
        Robolectric.buildActivity(InAppPurchaseActivity.class, request.intent).setup();
        assertEquals(599, UserInfo.getInstance().getTotalDiamonds());

        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // 12 s pass while the shop is up, and the continue layout is still shown afterwards.
        idle(12_000);
        assertTrue(shown(game, R.id.continueLayout));
        // Delivering RESULT_OK refreshes the shown total to 599 and resets the continue arc to 0.
        // One more second of idling shows it running again.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("599", text(game, R.id.yourDiamondTextView));
        assertEquals(0, ((ArcProgress) game.findViewById(R.id.continueProgressBar)).getProgress());
        idle(1000);
        assertTrue(((ArcProgress) game.findViewById(R.id.continueProgressBar)).getProgress() > 0);
    }

    @Test
    public void anUncreditedPurchaseFoundWhenTheShopOpensIsConsumedAndCredited() {
        // The purchase is owned before the shop is built, so it is credited as the shop opens: 99
        // + 1000 = 1099.
        BillingClient.addTestOwnedPurchase(new Purchase("purchase_diamonds_1000", "owned-1000", Purchase.PurchaseState.PURCHASED));
        ChalkboardActivity game = Screens.fromLauncher(R.id.chalkboardButton, ChalkboardActivity.class);
        idle(3500 + 11_000 + 2000);
        Robolectric.buildActivity(InAppPurchaseActivity.class, buyDiamonds(game).intent).setup();
        assertEquals(1099, UserInfo.getInstance().getTotalDiamonds());
        assertEquals("purchased: purchase_diamonds_1000", purchasedDialogText());
    }
}
