/*
 * Shows the user's subscription status and runs the purchase of a plan. onCreateView binds the
 * views, shows a progress dialog and sends an authorized GET to common/subscription. That response
 * fills the premium and top-up sections according to the returned profileType, and adds one row
 * for each visible top-up plan. Tapping the premium button or an enabled plan button calls
 * doPayment with that plan's type, which opens a billing dialog. A valid submit posts to
 * accounts/order, and the returned amount, currency and orderId go to startPayment, which opens
 * Razorpay Checkout; profile type, premium data and order id live in fields shared by these steps.
 */
package com.miberen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.razorpay.Checkout;

import custom_view.EditTextRegular;
import custom_view.TextViewBold;
import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in two stages: the views in onCreateView, and the plan strings only when the
 * subscription response arrives. Until then the string fields hold null.
 */
public class FragmentSubScription extends Fragment {

    ScrollView mScroll;
    TextViewRegular mTextNonActivePremiumDescription, mTextPremiumExpDate, mTextTopupExpDate, mTextNonActivePremiumPrise, mTextAvailableTopUpBid
            , mTextPremiumPlanStatus, mTextTopupPlanStatus;
    TextViewBold mTextTotalBalance, mBtnPremiumText;
    LinearLayout mLayoutNonActive, mLayoutPremium, mLayoutActivePremium, mLayoutActiveTopup, mLayoutTopup, mLayoutFull, mAddTopUp;
    /**
     * These are copied from the premiumSubscription object of the response. mStrPremiumType is
     * what the premium button hands to doPayment, and it ends up as subscriptionType in the order
     * request.
     */
    String mStrPremiumValidity, mStrPremiumAmount, mStrPremiumCurrency, mStrPremiumType, mStrPremiumCurrentlyActive, mStrExpiry, mStrButtonEnabled;
    String mStrButtonbuttonLable;
    RelativeLayout mLayoutButtonPremimumSubscribe;
    public static String mRazopaySig = "rzp_test_PLACEHOLDER";
    ImageView mImgPremiumStatus, mImgTopUpStatus;
    /**
     * Set from the accounts/order response just before startPayment runs. Because it is static,
     * every instance shares one value, and each new order overwrites the previous id.
     */
    public static String mOrderID;
    /**
     * Set by the subscription response. The response handler picks one of three layouts by this
     * value ("P", "A" or "W"); any other value leaves those sections as the layout file defines
     * them. Both kinds of buy button compare it with "W" at tap time to block a purchase.
     */
    String mStrProfileType;
    // 1 = company billing selected, 0 = individual
    int op = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_subscription, container, false);

        mScroll = view.findViewById(R.id.mScroll);
        mTextNonActivePremiumDescription = view.findViewById(R.id.mTextNonActivePremiumDescription);
        mTextNonActivePremiumPrise = view.findViewById(R.id.mTextNonActivePremiumPrise);
        mTextPremiumExpDate = view.findViewById(R.id.mTextPremiumExpDate);
        mTextAvailableTopUpBid = view.findViewById(R.id.mTextAvailableTopUpBid);
        mTextTopupExpDate = view.findViewById(R.id.mTextTopupExpDate);
        mBtnPremiumText = view.findViewById(R.id.mBtnPremiumText);
        mLayoutActivePremium = view.findViewById(R.id.mLayoutActivePremium);
        mLayoutNonActive = view.findViewById(R.id.mLayoutNonActive);
        mLayoutButtonPremimumSubscribe = view.findViewById(R.id.mLayoutButtonPremimumSubscribe);
        mLayoutPremium = view.findViewById(R.id.mLayoutPremium);
        mLayoutTopup = view.findViewById(R.id.mLayoutTopup);
        mLayoutActiveTopup = view.findViewById(R.id.mLayoutActiveTopup);
        mTextTotalBalance = view.findViewById(R.id.mTextTotalBalance);
        mTextPremiumPlanStatus = view.findViewById(R.id.mTextPremiumPlanStatus);
        mTextTopupPlanStatus = view.findViewById(R.id.mTextTopupPlanStatus);
        mImgTopUpStatus = view.findViewById(R.id.mImgTopUpStatus);
        mImgPremiumStatus = view.findViewById(R.id.mImgPremiumStatus);
        mLayoutFull = view.findViewById(R.id.mLayoutFull);
        mAddTopUp = view.findViewById(R.id.mAddTopUp);

        CommonUtils.showPDialog(getActivity());
        mToDoGetSubScription();

        // setNestedScrollingEnabled exists only from API 21 (Lollipop), so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScroll.setNestedScrollingEnabled(true);
        }

        // Premium subscribe button: a "W" profile gets an alert and no dialog; any other profile
        // opens the billing dialog for the premium plan.
        mLayoutButtonPremimumSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStrProfileType.equals("W")) {
                    CommonUtils.mShowAlert("Profile Not Approved! Please Contact +91- 555-0100-000",getActivity());
                } else {
                    String mStrAmount = mTextNonActivePremiumPrise.getText().toString();
                    mStrAmount.replace(mStrPremiumCurrency, "");
                    // mStrPremiumType was stored by the subscription response and reaches the
                    // server as the order's subscriptionType.
                    doPayment(mStrPremiumType);
                }
            }
        });
        return view;
    }

    /**
     * Builds a GET for common/subscription, with the authorization header supplied by getHeaders,
     * and queues it on the app-wide Volley queue. Volley delivers the listeners on the main
     * thread, so they can touch the views directly.
     */
    void mToDoGetSubScription(){
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,
                NetworkCall.mStrBaseUrl + "common/subscription",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is closed before any parsing, so it goes away even
                        // when a JSONException ends the handler early.
                        CommonUtils.closePDialog();
                        try {
                            System.out.println("<><> " + response.toString());
                            String mStrStatus = response.getString("status");
                            // Only the status "success" reveals and fills the full layout. Any
                            // other status shows "Data not found" and leaves the layout as
                            // inflated.
                            if (mStrStatus.equals("success")) {
                                mLayoutFull.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = response.getJSONObject("result");
                                JSONObject jsonObjectSubscription = jsonObject.getJSONObject("subscription");
                                // These getString results are dropped, but each call still throws
                                // JSONException if its key is missing. That jumps to the catch
                                // below and leaves the rest of the screen unfilled.
                                jsonObjectSubscription.getString("id");
                                jsonObjectSubscription.getString("userId");
                                jsonObjectSubscription.getString("freeBids");
                                jsonObjectSubscription.getString("freeUsedBids");
                                jsonObjectSubscription.getString("freeBidsExpiry");
                                jsonObjectSubscription.getString("paidBids");
                                jsonObjectSubscription.getString("paidUsedBids");
                                // Only three subscription values are used later: the paid-bid
                                // expiry and paid-bid balance for the top-up section, and the
                                // balance for the total.
                                String mPaidBidsExp = jsonObjectSubscription.getString("paidBidsExpiry");
                                String mBalance = jsonObjectSubscription.getString("balance");
                                String mPaidBidsBalance = jsonObjectSubscription.getString("paidBidsBalance");
                                jsonObjectSubscription.getString("freeBidsBalance");
                                // Stored before the plan loop because each row's button styling
                                // and click handler read it.
                                mStrProfileType = jsonObject.getString("profileType");


                                JSONObject premiumObj = jsonObject.getJSONObject("premiumSubscription");
                                mStrPremiumValidity = premiumObj.getString("validty");
                                mStrPremiumAmount = premiumObj.getString("amount");
                                mStrPremiumCurrency = premiumObj.getString("currency");
                                mStrPremiumType = premiumObj.getString("type");
                                mStrPremiumCurrentlyActive = premiumObj.getString("currentlyActive");
                                mStrExpiry = premiumObj.getString("expiry");
                                mStrButtonEnabled = premiumObj.getString("buttonEnabled");
                                mStrButtonbuttonLable = premiumObj.getString("buttonLable");
                                // The premium button label comes straight from the server's
                                // buttonLable.
                                mBtnPremiumText.setText(mStrButtonbuttonLable);

                                // Each element of topupPlan may become one row appended to
                                // mAddTopUp.
                                JSONArray jsonArraySubscriptionPlan = jsonObject.getJSONArray("topupPlan");
                                // With three plans or fewer, the gravity in mAddTopUp's layout
                                // params is set to centre horizontally. The cast assumes the
                                // container's parent is a FrameLayout; any other parent type
                                // throws ClassCastException here.
                                if(jsonArraySubscriptionPlan.length()<=3) {
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAddTopUp.getLayoutParams();
                                    params.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                for (int i = 0; i < jsonArraySubscriptionPlan.length(); i++) {
                                    JSONObject topupPlanObj = jsonArraySubscriptionPlan.getJSONObject(i);
                                    topupPlanObj.getString("validtyUnit");
                                    String mStrValidity = topupPlanObj.getString("validty");
                                    String mStrAmount = topupPlanObj.getString("amount");
                                    topupPlanObj.getString("currency");
                                    String mStrPlanBids = topupPlanObj.getString("connects");
                                    // Final because the row's click listener captures it, so each
                                    // row starts a payment for its own plan type.
                                    final String mStrPlanType = topupPlanObj.getString("type");
                                    String mStrPlanTitle = topupPlanObj.getString("title");
                                    String mStrShow = topupPlanObj.getString("show");
                                    String mStrcurrentlyActive = topupPlanObj.getString("currentlyActive");
                                    String mStrbuttonLable = topupPlanObj.getString("buttonLable");
                                    String mStrbuttonEnabled = topupPlanObj.getString("buttonEnabled");
                                    // A plan is skipped only when show is exactly the string
                                    // "false". Any other value, "true" or otherwise, gets a row.
                                    if (!mStrShow.equals("false")) {
                                        // Rows are inflated without attaching, then appended at
                                        // the end of the loop, so they appear in the order of the
                                        // topupPlan array. The inflater comes from the row's parent,
                                        // which a screen left before this answer still has.
                                        final View spelLay = LayoutInflater.from(mAddTopUp.getContext()).inflate(R.layout.item_suscription, mAddTopUp, false);
                                        TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
                                        TextViewRegular mTextPostDescription = spelLay.findViewById(R.id.mTextPostDescription);
                                        TextViewRegular mTextPostPrise = spelLay.findViewById(R.id.mTextPostPrise);
                                        TextViewRegular mTextBtnBuy = spelLay.findViewById(R.id.mTextBtnBuy);
                                        RelativeLayout mLayoutButtonSubscribe = spelLay.findViewById(R.id.mLayoutButtonSubscribe);
                                        // Only the first word of the title is shown: "Basic Plan"
                                        // becomes "Basic". An empty title gives an empty text,
                                        // since splitting "" yields one empty element.
                                        mTextPostTitle.setText(mStrPlanTitle.split(" ")[0]);
                                        // For example, connects "10" and validty "30" give "10
                                        // Applications, 30 Days".
                                        mTextPostDescription.setText(mStrPlanBids + " Applications, " + mStrValidity + " Days");
                                        mTextPostPrise.setText("Rs." + mStrAmount);
                                        mTextBtnBuy.setText(mStrbuttonLable);
                                        // The currently active plan gets no button background and
                                        // coloured text. Every other plan gets the rounded
                                        // background, 14 px padding and white text. The padding is
                                        // set after the background because assigning a background
                                        // drawable can replace the view's padding.
                                        if (mStrcurrentlyActive.equals("true")) {
                                            mLayoutButtonSubscribe.setBackgroundResource(0);
                                            mTextBtnBuy.setTextColor(Color.parseColor("#3DBAAA"));
                                        } else {
                                            mLayoutButtonSubscribe.setBackgroundResource(R.drawable.rounded_corner_green);
                                            mLayoutButtonSubscribe.setPadding(14, 14, 14, 14);
                                            mTextBtnBuy.setTextColor(Color.parseColor("#ffffff"));
                                        }
                                        // For "W" profiles the gray background replaces whatever
                                        // was chosen above, because it is applied afterwards. The
                                        // text colour chosen above is kept.
                                        if(mStrProfileType.equals("W")){
                                            mLayoutButtonSubscribe.setBackgroundResource(R.drawable.rounded_corner_gray);
                                            mLayoutButtonSubscribe.setPadding(14,14,14,14);
                                        }
                                        // A listener is attached only when buttonEnabled is
                                        // "true". Otherwise the row is still shown, but tapping
                                        // its button does nothing. The "W" check runs again at tap
                                        // time.
                                        if (mStrbuttonEnabled.equals("true")) {
                                            mLayoutButtonSubscribe.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(mStrProfileType.equals("W")) {
                                                        CommonUtils.mShowAlert("Profile Not Approved! Please Contact +91- 555-0100-000",getActivity());
                                                    }else {
                                                        doPayment(mStrPlanType);
                                                    }
                                                }
                                            });
                                        }
                                        mAddTopUp.addView(spelLay);
                                    }
                                }
                                // The balance is shown as the raw string from the server.
                                mTextTotalBalance.setText(mBalance);
                                // "P" branch: premium is marked Active with its formatted expiry
                                // date. The top-up section then depends on the paid-bid balance.
                                if (mStrProfileType.equals("P")) {
                                    mLayoutPremium.setVisibility(View.VISIBLE);
                                    mAddTopUp.setVisibility(View.VISIBLE);
                                    mTextPremiumPlanStatus.setText("Active");
                                    mImgPremiumStatus.setImageResource(R.mipmap.ic_is_active);
                                    mLayoutActivePremium.setVisibility(View.VISIBLE);
                                    // A paid-bid balance above zero shows the top-up as Active,
                                    // with its count and expiry date. A balance of zero or less
                                    // hides the active details and marks the top-up Inactive.
                                    if (Integer.parseInt(mPaidBidsBalance) > 0) {
                                        mLayoutTopup.setVisibility(View.VISIBLE);
                                        mLayoutActiveTopup.setVisibility(View.VISIBLE);
                                        mTextTopupPlanStatus.setText("Active");
                                        mImgTopUpStatus.setImageResource(R.mipmap.ic_is_active);
                                        mTextAvailableTopUpBid.setText(mPaidBidsBalance);
                                        mBtnPremiumText.setText(mStrButtonbuttonLable);
                                        // If CommonUtils.mTogetDay throws ParseException, the date
                                        // text keeps its previous value and the rest of the setup
                                        // still runs.
                                        try {
                                            mTextTopupExpDate.setText(CommonUtils.mTogetDay(mPaidBidsExp));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mLayoutActiveTopup.setVisibility(View.GONE);
                                        mTextTopupPlanStatus.setText("Inactive");
                                        mImgTopUpStatus.setImageResource(R.mipmap.ic_is_inactive);
                                    }
                                    try {
                                        mTextPremiumExpDate.setText(CommonUtils.mTogetDay(mStrExpiry));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else if(mStrProfileType.equals("A")){
                                    // "A" branch: premium is shown as an offer. For example,
                                    // validty "30" and amount "499" give "Validity: 30 Days" and
                                    // "Rs.499.00/month". The premium status text is not changed
                                    // here, and the top-up logic is the same as in the "P" branch.
                                    mLayoutPremium.setVisibility(View.VISIBLE);
                                    mLayoutNonActive.setVisibility(View.VISIBLE);
                                    mTextNonActivePremiumDescription.setText("Validity: " + mStrPremiumValidity + " Days");
                                    mTextNonActivePremiumPrise.setText("Rs." + mStrPremiumAmount + ".00/month");
                                    mAddTopUp.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(mPaidBidsBalance) > 0) {
                                        mLayoutTopup.setVisibility(View.VISIBLE);
                                        mLayoutActiveTopup.setVisibility(View.VISIBLE);
                                        mTextTopupPlanStatus.setText("Active");
                                        mImgTopUpStatus.setImageResource(R.mipmap.ic_is_active);
                                        mTextAvailableTopUpBid.setText(mPaidBidsBalance);
                                        mBtnPremiumText.setText(mStrButtonbuttonLable);
                                        try {
                                            mTextTopupExpDate.setText(CommonUtils.mTogetDay(mPaidBidsExp));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mLayoutActiveTopup.setVisibility(View.GONE);
                                        mTextTopupPlanStatus.setText("Inactive");
                                        mImgTopUpStatus.setImageResource(R.mipmap.ic_is_inactive);
                                    }
                                }else if (mStrProfileType.equals("W")){
                                    // "W" branch: the offer is shown, both statuses are Inactive,
                                    // the active details are hidden and the premium button turns
                                    // gray. The click handlers still block the purchase with an
                                    // alert.
                                    mTextNonActivePremiumDescription.setText("Validity: " + mStrPremiumValidity + " Days");
                                    mTextNonActivePremiumPrise.setText("Rs." + mStrPremiumAmount + ".00/month");
                                    mAddTopUp.setVisibility(View.VISIBLE);
                                    mLayoutNonActive.setVisibility(View.VISIBLE);
                                    mLayoutPremium.setVisibility(View.VISIBLE);
                                    mTextPremiumPlanStatus.setText("Inactive");
                                    mTextTopupPlanStatus.setText("Inactive");
                                    mImgTopUpStatus.setImageResource(R.mipmap.ic_is_inactive);
                                    mImgPremiumStatus.setImageResource(R.mipmap.ic_is_inactive);
                                    mLayoutNonActive.setVisibility(View.VISIBLE);
                                    mLayoutActivePremium.setVisibility(View.GONE);
                                    mLayoutActiveTopup.setVisibility(View.GONE);
                                    mLayoutButtonPremimumSubscribe.setBackgroundResource(R.drawable.rounded_corner_gray);
                                    mLayoutButtonPremimumSubscribe.setPadding(14, 14, 14, 14);
                                    mLayoutActiveTopup.setVisibility(View.GONE);
                                }
                            } else {
                                CommonUtils.mShowAlert("Data not found", getActivity());
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed. The progress dialog is already closed,
                            // so the screen stays as far as it got.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first, then the user sees a message built from the Volley
                // error.
                CommonUtils.closePDialog();
                // Only a 401 is treated here as an expired session; timeouts and no network are
                // not.
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                CommonUtils.expaireLogin(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(getActivity()));
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Posts the billing data as a JSON body to accounts/order. Volley's JsonObjectRequest uses
     * POST when it is built with a body and no explicit method. mStrBilingType is the plan type
     * sent as subscriptionType. mStrUserType ("Company" or "Individual") is sent as billingType.
     */
    void mToDoCreateOrder(final String mStrAddress,final String mStrPhone,final String mStrCity,final String mStrState,
                          final String mStrGst,final String mStrName,final String mStrBilingType,final String mStrUserType){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billingAddress", mStrAddress);
        params.put("billingCity", mStrCity);
        // The email comes from the stored profile, not from the dialog.
        params.put("billingEmail", PreferenceManager.getPICNARAEMAIL(getActivity()));
        params.put("billingName", mStrName);
        params.put("billingPhone", mStrPhone);
        params.put("billingState", mStrState);
        params.put("billingType", mStrUserType);
        params.put("gstin", mStrGst);
        params.put("subscriptionType", mStrBilingType);

        System.out.println("<><><> " + params.toString());

        // Every value is a string. gstin is included even for Individual billing, possibly as an
        // empty string.
        final JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "accounts/order", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        CommonUtils.closePDialog();
                        System.out.println("<><><> " + response.toString());
                        try {
                            String mStatus = response.getString("status");
                            // On success the server's amount, currency and orderId are passed on
                            // unchanged. The phone typed in the dialog is used as the contact
                            // prefill for checkout.
                            if(mStatus.equals("success")){
                                final JSONObject jsonObject = response.getJSONObject("result");
                                String mStrAmout = jsonObject.getString("amount");
                                String mStrCurrency = jsonObject.getString("currency");
                                mOrderID = jsonObject.getString("orderId");
                                // The payer name comes from stored preferences, not from the name
                                // typed in the dialog.
                                startPayment(PreferenceManager.getPICNARANAME(getActivity()), mStrAmout, mStrCurrency, mStrPhone, mOrderID);
                            }else {
                                // Any status other than "success" gets a generic alert, and no
                                // checkout is started.
                                CommonUtils.mShowAlert("Somethink went wrong", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtils.closePDialog();
                        CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                        CommonUtils.expaireLogin(getActivity(), error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(getActivity()));
                headers.put("authorization",PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request_json);
    }

    /**
     * Builds the Checkout options and opens Razorpay's payment screen over the hosting activity.
     * The amount is forwarded exactly as the order response gave it, and order_id ties the payment
     * to the order just created. Any exception while building or opening is only printed.
     */
    public void startPayment(String mStrName,String mStrAmount,String mStrCurrnsy,String mStrPhone,String oid) {
        final Activity activity = getActivity();
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", mStrName);
            options.put("description", "subscriptionPlan");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", mStrCurrnsy);
            options.put("amount", mStrAmount);
            options.put("order_id",oid);

            JSONObject preFill = new JSONObject();
            preFill.put("email", PreferenceManager.getPICNARAEMAIL(getActivity()));
            preFill.put("contact", mStrPhone);

            options.put("prefill", preFill);
            co.open(activity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted doPayment call, on the elapsedRealtime clock. That clock only
     * moves forward and does not change when the wall-clock time is changed.
     */
    private long mLastClickTime = 0;
    /**
     * Opens the billing dialog for the given plan type. Only a valid submit in that dialog goes on
     * to create the order.
     */
    public void doPayment(final String mStrPlanType){

        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The stamp is taken only for accepted calls. For taps at 0, 600 and 1200 ms, the 600 ms
        // tap is ignored (600 < 1000) and the 1200 ms tap opens a dialog (1200 ≥ 1000).
        mLastClickTime = SystemClock.elapsedRealtime();

        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        // Each dialog opens on Individual, as its layout shows.
        op = 0;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resize mode lets the keyboard shrink the dialog instead of covering its fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dailog_create_order);
        // Back and outside taps do not close the dialog; only Cancel or a valid Pay does.
        dialog.setCancelable(false);

        final RelativeLayout mLayoutCompany = dialog.findViewById(R.id.mLayoutCompany);
        final RelativeLayout mLayoutIndividaual = dialog.findViewById(R.id.mLayoutIndividaual);
        final Spinner spinnerState = dialog.findViewById(R.id.spinnerState);
        // The state list comes from a string-array resource. Its "Select State" item is treated at
        // submit time as no choice made.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),R.array.state_arrays, R.layout.spinner_item);
        spinnerState.setAdapter(adapter);
        final TextViewRegular mTextCompany = dialog.findViewById(R.id.mTextCompany);
        final TextViewRegular mTextIndividual = dialog.findViewById(R.id.mTextIndividual);
        final View mViewGst = dialog.findViewById(R.id.mViewGst);
        TextViewRegular mTextCancel = dialog.findViewById(R.id.mTextCancel);
        TextViewRegular mTextPay = dialog.findViewById(R.id.mTextPay);
        final EditTextRegular mEditCompany = dialog.findViewById(R.id.mEditCompany);
        final EditTextRegular mEditGst = dialog.findViewById(R.id.mEditGst);
        final EditTextRegular mEditCity = dialog.findViewById(R.id.mEditCity);
        final EditTextRegular mEditAddress = dialog.findViewById(R.id.mEditAddress);
        final EditTextRegular mEditPhone = dialog.findViewById(R.id.mEditPhone);

        // Switches to company billing only when op is 0, so repeated taps change nothing. It moves
        // the highlight to Company and reveals the GST field and its divider.
        mLayoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(op==0) {
                    op =1;
                    mLayoutCompany.setBackgroundColor(Color.parseColor("#3DBAAA"));
                    mTextCompany.setTextColor(Color.parseColor("#ffffff"));
                    mLayoutIndividaual.setBackgroundResource(R.drawable.border_view);
                    mTextIndividual.setTextColor(Color.parseColor("#3DBAAA"));
                    mEditGst.setVisibility(View.VISIBLE);
                    mViewGst.setVisibility(View.VISIBLE);
                }
            }
        });

        // The reverse of the company toggle: acts only when op is 1, moves the highlight back and
        // hides the GST field.
        mTextIndividual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(op==1) {
                    op = 0;
                    mLayoutCompany.setBackgroundResource(R.drawable.border_view);
                    mTextCompany.setTextColor(Color.parseColor("#3DBAAA"));
                    mLayoutIndividaual.setBackgroundColor(Color.parseColor("#3DBAAA"));
                    mTextIndividual.setTextColor(Color.parseColor("#ffffff"));
                    mEditGst.setVisibility(View.GONE);
                    mViewGst.setVisibility(View.GONE);
                }
            }
        });

        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Hides the keyboard, then reads all fields. Checks run in this order: name, address,
        // phone, city, state. The first failure shows its message and keeps the dialog open.
        mTextPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                String mStrCompanyName = mEditCompany.getText().toString();
                String mStrGstNo = mEditGst.getText().toString();
                String mStrCity = mEditCity.getText().toString();
                String mStrState = spinnerState.getSelectedItem().toString();
                String mStrAddress = mEditAddress.getText().toString();
                String mStrPhone = mEditPhone.getText().toString();
                // Only emptiness is checked. The name is taken from the company field for both
                // billing types, and the GST field is never validated.
                if (mStrCompanyName.length() <= 0) {
                    CommonUtils.showSessionExp(getActivity(), "Please enter name");
                } else if (mStrAddress.length() <= 0) {
                    CommonUtils.showSessionExp(getActivity(), "Please enter address");
                } else if (mStrPhone.length() <= 0) {
                    CommonUtils.showSessionExp(getActivity(), "Please enter phone no");
                }else if (mStrCity.length() <= 0) {
                    CommonUtils.showSessionExp(getActivity(), "Please enter city");
                }
                else if (mStrState.equals("Select State")) {
                    CommonUtils.showSessionExp(getActivity(), "Please select state");
                }else {
                    // The dialog is closed and a progress dialog shown before the order request;
                    // mToDoCreateOrder's listeners close that progress dialog.
                    dialog.cancel();
                    CommonUtils.showPDialog(getActivity());
                    // op as it stands at the moment of the tap decides whether billingType is
                    // "Company" or "Individual".
                    if(op==1) {
                        mToDoCreateOrder(mStrAddress, mStrPhone, mStrCity, mStrState, mStrGstNo, mStrCompanyName, mStrPlanType,"Company");
                    } else {
                        mToDoCreateOrder(mStrAddress, mStrPhone, mStrCity, mStrState, mStrGstNo, mStrCompanyName, mStrPlanType,"Individual");
                    }
                }
            }
        });
        // Showing happens last, after every listener is attached, so no tap can reach an unwired
        // control.
        dialog.show();
    }
}
