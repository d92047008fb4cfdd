/*
 * Tests the subscription screen: balances and plan status for approved, premium and unapproved
 * users. It also covers the premium purchase through the billing dialog and payment callbacks on
 * MainDrawer, and the app-update dialog driven by the server's version levels. Purchase tests
 * start from orderPremium, which logs in, clears the static order id, fills the billing dialog
 * through buyPremium and waits for an order id to appear. Payment results are built in the test as
 * PaymentData objects signed with an HMAC-SHA256 over "order|payment" under the seed's keySecret.
 * Expected expiry dates are formatted by CommonUtils from today's date.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import apiserver.ApiServer;

import com.razorpay.PaymentData;

import helper.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SubscriptionTest extends AppTestBase {

    static View openSubscription(MainDrawer main) {
        return openScreen(main, R.id.nav_subscription);
    }

    /**
     * Formats the date a given number of days from today with the app's own formatter, so the
     * expected expiry text matches the screen's date format.
     */
    static String days(int fromToday) throws Exception {
        return CommonUtils.mTogetDay(LocalDate.now().plusDays(fromToday).toString());
    }

    @Test
    public void approvedUsersSeeTheirBalancePremiumOfferAndTopUps() {
        // The first seeded user is approved without premium, so the premium offer shows alongside
        // the balance and an active top-up.
        View screen = openSubscription(login(EMAIL, PASSWORD));
        assertEquals("8", text(screen, R.id.mTextTotalBalance));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mLayoutNonActive).getVisibility());
        assertEquals("Rs.99.00/month", text(screen, R.id.mTextNonActivePremiumPrise));
        assertEquals("Validity: 365 Days", text(screen, R.id.mTextNonActivePremiumDescription));
        assertEquals("Active", text(screen, R.id.mTextTopupPlanStatus));
        assertEquals("3", text(screen, R.id.mTextAvailableTopUpBid));
        ViewGroup plans = screen.findViewById(R.id.mAddTopUp);
        // Two top-up plans are listed; the second shows its name, applications and days, and
        // price.
        assertEquals(2, plans.getChildCount());
        assertEquals("Ultimate", text(plans.getChildAt(1), R.id.mTextPostTitle));
        assertEquals("360 Applications, 360 Days", text(plans.getChildAt(1), R.id.mTextPostDescription));
        assertEquals("Rs.19999", text(plans.getChildAt(1), R.id.mTextPostPrise));
    }

    @Test
    public void premiumUsersSeeThePlanActiveUntilItsExpiry() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // With premiumDays at 100, the expiry shown must equal today plus 100 days, and the
        // premium offer is hidden.
        seed.getJSONArray("users").getJSONObject(0).put("premiumDays", 100);
        startServer(seed);
        View screen = openSubscription(login(EMAIL, PASSWORD));
        assertEquals("Active", text(screen, R.id.mTextPremiumPlanStatus));
        assertEquals(R.mipmap.ic_is_active, drawableRes(screen.findViewById(R.id.mImgPremiumStatus)));
        assertEquals(days(100), text(screen, R.id.mTextPremiumExpDate));
        assertEquals(View.GONE, screen.findViewById(R.id.mLayoutNonActive).getVisibility());
    }

    @Test
    public void unapprovedProfilesCannotBuy() {
        // The second seeded user's profile is not approved. Both the premium button and a top-up
        // button answer with the same alert instead of opening billing.
        View screen = openSubscription(login("vikram@example.com", "photo456"));
        assertEquals("Inactive", text(screen, R.id.mTextPremiumPlanStatus));
        assertEquals(R.mipmap.ic_is_inactive, drawableRes(screen.findViewById(R.id.mImgPremiumStatus)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mLayoutTopup).getVisibility());
        assertEquals("Inactive", text(screen, R.id.mTextTopupPlanStatus));
        screen.findViewById(R.id.mLayoutButtonPremimumSubscribe).performClick();
        expectAlert("Profile Not Approved! Please Contact +91- 555-0100-000");
        ((ViewGroup) screen.findViewById(R.id.mAddTopUp)).getChildAt(0).findViewById(R.id.mLayoutButtonSubscribe).performClick();
        expectAlert("Profile Not Approved! Please Contact +91- 555-0100-000");
    }

    static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Buys premium through the billing dialog, opened afresh after a cancelled one, checking each
     * empty field's message on the way.
     */
    static void buyPremium(View screen) {
        // The main looper is advanced two seconds before each subscribe click, and after the first
        // dialog is cancelled the next click must open a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.mLayoutButtonPremimumSubscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLayoutCompany).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTextCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.mLayoutButtonPremimumSubscribe).performClick();
        Dialog billing = ShadowDialog.getLatestDialog();
        billing.findViewById(R.id.mLayoutCompany).performClick();
        // Choosing the company option shows the GST field.
        assertEquals(View.VISIBLE, billing.findViewById(R.id.mEditGst).getVisibility());
        // Each row holds the expected message for an empty field, that field's id as text, and a
        // value to fill. Pay is pressed while the field is still empty, the message is checked,
        // then the field is filled, so the rows must follow the dialog's validation order.
        String[][] steps = {{"Please enter name", "" + R.id.mEditCompany, "Lens Studio"},
                {"Please enter address", "" + R.id.mEditAddress, "12 Hill Road"},
                {"Please enter phone no", "" + R.id.mEditPhone, "9820000000"},
                {"Please enter city", "" + R.id.mEditCity, "Mumbai"}};
        for (String[] step : steps) {
            billing.findViewById(R.id.mTextPay).performClick();
            expectSessionDialog(step[0]);
            fill(billing, Integer.parseInt(step[1]), step[2]);
        }
        // With all text fields filled, Pay still asks for a state. Selecting spinner entry 11
        // satisfies that check, and the next Pay closes the dialog.
        billing.findViewById(R.id.mTextPay).performClick();
        expectSessionDialog("Please select state");
        ((Spinner) billing.findViewById(R.id.spinnerState)).setSelection(11);
        billing.findViewById(R.id.mTextPay).performClick();
        assertFalse(billing.isShowing());
    }

    /**
     * An anonymous PaymentData returning the given ids and signature, used to call MainDrawer's
     * payment callback directly.
     */
    static PaymentData paid(String orderId, String paymentId, String signature) {
        return new PaymentData() {
            public String getOrderId() { return orderId; }
            public String getPaymentId() { return paymentId; }
            public String getSignature() { return signature; }
        };
    }

    /**
     * Computes HMAC-SHA256 of the UTF-8 text, keyed with the seed's keySecret, and returns it as
     * lower-case hex with two digits per byte; a byte of 10 becomes "0a".
     */
    static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ApiServer.readSeed().getString("keySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Logs in and places a premium order through the billing dialog. */
    static MainDrawer orderPremium() {
        MainDrawer main = login(EMAIL, PASSWORD);
        // mOrderID is static, so it is cleared first; a value left over from an earlier test would
        // otherwise end the wait at once.
        FragmentSubScription.mOrderID = null;
        buyPremium(openSubscription(main));
        waitFor("order", () -> FragmentSubScription.mOrderID != null);
        return main;
    }

    @Test
    public void buyingOrdersThenCheckoutAnswersUnpaid() throws Exception {
        MainDrawer main = orderPremium();
        // After pending main-thread work runs with no payment callback, a reopened screen still
        // shows the premium offer.
        shadowOf(Looper.getMainLooper()).idle();
        View again = openSubscription(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.mLayoutNonActive).getVisibility());
    }

    @Test
    public void aPaymentMadeByTheTestIsVerifiedAndGrantsThePlan() throws Exception {
        MainDrawer main = orderPremium();
        String order = FragmentSubScription.mOrderID;
        // A signature over a different payment id must be refused. Only the one over the order id
        // and the same payment id, joined by "|", is accepted.
        main.onPaymentSuccess("pay_1", paid(order, "pay_1", sign(order + "|pay_2")));
        expectAlert("Your payment varification was faild");
        main.onPaymentSuccess("pay_1", paid(order, "pay_1", sign(order + "|pay_1")));
        expectAlert("Your payment transaction was successfully done");
        // The same fragment's view is polled until the full layout shows. The plan is then active,
        // with expiry 365 days from today.
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        waitFor("subscription", () -> screen.findViewById(R.id.mLayoutFull).getVisibility() == View.VISIBLE);
        assertEquals("Active", text(screen, R.id.mTextPremiumPlanStatus));
        assertEquals(days(365), text(screen, R.id.mTextPremiumExpDate));
    }

    /**
     * Returns the latest dialog only if it has the title view with the update text, otherwise
     * null, so polling ignores other dialogs such as earlier alerts.
     */
    static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.mTxtTitle) != null
                && text(d.findViewById(android.R.id.content), R.id.mTxtTitle).equals("Update Available") ? d : null;
    }

    @Test
    public void updateCheckFollowsTheServersLevel() throws Exception {
        login(EMAIL, PASSWORD);
        // The check waits for the first page so the startup requests have answered; with the
        // seed's own versions, no update dialog appears.
        waitFor("new assignments", () -> NewPostTest.rows() == 10);
        assertEquals(null, updateDialog());

        for (String level : new String[]{"latest", "minimum"}) {
            JSONObject seed = ApiServer.readSeed();
            // Setting either level to 13 and restarting the server makes a freshly built
            // MainDrawer show the update dialog. Only the latest level makes it cancelable and
            // closes it on the update button; the minimum level keeps it showing after the store
            // opens.
            seed.getJSONObject("versions").put(level, 13);
            startServer(seed);
            Robolectric.buildActivity(MainDrawer.class, new Intent().putExtra("tab", "0")).setup();
            waitFor(level + " dialog", () -> updateDialog() != null && updateDialog().isShowing());
            Dialog dialog = updateDialog();
            assertEquals(level.equals("latest"), shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.mLayoutButtonSubscribe).performClick();
            // The update button starts an activity for the app's store page through a market URI.
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.miberen", store.getDataString());
            assertEquals(level.equals("minimum"), dialog.isShowing());
        }
    }
}
