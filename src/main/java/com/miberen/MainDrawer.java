/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one frame
 * container, covering the assignment tabs, notifications, preferences, subscription and FAQ
 * screens. Static flags shared with other classes record which assignment tab is selected and
 * whether the back key should return to the assignments tab, and onBackPressed reads them together
 * with FragmentTab's pager. On creation it picks the starting tab from the launching intent, fills
 * the drawer header from stored profile data and asks the server whether an app update notice
 * should be shown. It also receives the payment SDK's success callback, forwards the payment
 * identifiers to the server for verification, and performs logout through an authorized request.
 */
package com.miberen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import custom_view.TextViewLight;
import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer item listener, registered in onCreate, and the payment result listener
 * interface, so both kinds of callback arrive on this activity instance.
 */
public class MainDrawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PaymentResultWithDataListener {
    private boolean backPressToExit = false;
    /**
     * Static, so the values outlive this instance and are shared with other classes. mfragmnetBack
     * is 1 while a screen other than the assignment tabs fills the frame, which makes back restart
     * this activity on tab 0. The notification icon only opens its screen when mfragmnet is 0.
     */
    public static int mfragmnet = 0, mfragmnetBack = 0;
    /**
     * Index of the assignment tab last chosen, as the string "0", "1" or "2"; it is written on
     * every path that creates or re-initialises FragmentTab.
     */
    public static String mStrCurrent = "0";
    ImageView mImageMenu, mImgUserProfile, mImgNotification;
    TextViewRegular mTextUserName;
    TextViewLight mTextSkill;
    /**
     * Filled by onPaymentSuccess and read by mOnPaymentSucssess when it builds the verification
     * body, so they must be set before that call.
     */
    String mStrPaymentId, mStrOrderId, mStrSig;

    private View navHeader;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer2);
        navigationView = findViewById(R.id.nav_view);

        mImageMenu = findViewById(R.id.mImageMenu);
        mImgNotification = findViewById(R.id.mImgNotification);
        // Profile widgets live in the first header view of the drawer, so they are looked up
        // through that header.
        navHeader = navigationView.getHeaderView(0);
        mImgUserProfile = navHeader.findViewById(R.id.mImgUserProfile);

        mTextUserName = navHeader.findViewById(R.id.mTextUserName);
        mTextSkill = navHeader.findViewById(R.id.mTextSkill);
        navigationView.setNavigationItemSelectedListener(this);
        mImageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the drawer: it closes the drawer when it is open at the
                // start edge and opens it otherwise.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else
                    drawer.openDrawer(GravityCompat.START);
            }
        });
        mImgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the check, so back returns to the assignments tab even
                // when the notification screen is not committed because mfragmnet is not 0.
                mfragmnetBack = 1;
                if (mfragmnet == 0) {
                    FragmentNotificationPost detailsFragment = new FragmentNotificationPost();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame, detailsFragment, "notification");
                    // commitNow applies the replacement synchronously, so the frame holds the new
                    // fragment before the click handler returns.
                    fragmentTransaction.commitNow();
                }
            }
        });

        // Extras, when present, are expected to carry a "tab" string. "0", "1" or "2" checks the
        // matching drawer item and loads FragmentTab, and any other value leaves the frame
        // unchanged. Example: tab "1" checks item 1, sets mStrCurrent to "1" and commits a
        // FragmentTab tagged "assignments".
        Bundle mB = getIntent().getExtras();
        if (mB != null) {
            System.out.println("<><><>callll");
            // Reset on every start that has extras, so the notification icon can open its screen
            // again.
            mfragmnet = 0;
            if (mB.getString("tab").equals("0")) {
                navigationView.getMenu().getItem(0).setChecked(true);
                mStrCurrent = "0";
                Fragment currentFragment = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The "assignments" tag is what onNavigationItemSelected checks to reuse this
                // fragment instead of replacing it.
                fragmentTransaction.replace(R.id.frame, currentFragment, "assignments");
                fragmentTransaction.commitNow();
            } else if (mB.getString("tab").equals("1")) {
                navigationView.getMenu().getItem(1).setChecked(true);
                mStrCurrent = "1";
                Fragment currentFragment = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "assignments");
                fragmentTransaction.commitNow();
            } else if (mB.getString("tab").equals("2")) {
                navigationView.getMenu().getItem(2).setChecked(true);
                mStrCurrent = "2";
                Fragment currentFragment = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "assignments");
                fragmentTransaction.commitNow();
            }

        }

        // Header name and skill come from values stored in preferences, not from a network call.
        mTextUserName.setText(PreferenceManager.getPICNARANAME(MainDrawer.this));
        mTextSkill.setText(PreferenceManager.getPICNARASKILL(MainDrawer.this));

        RequestOptions options = new RequestOptions();
        // If the stored profile image cannot be loaded, Glide shows the side-menu logo instead;
        // the circle crop is applied on top of either image.
        options.error(R.drawable.ic_sidemenu_logo);
        Glide.with(MainDrawer.this)
                .load(PreferenceManager.getPICNARAPROFILE(MainDrawer.this))
                .apply(options)
                .apply(RequestOptions.circleCropTransform())
                .into(mImgUserProfile);
        // Runs after the views are set up. Its response arrives asynchronously and may put an
        // update dialog over this screen.
        mToCheckUpdate();


    }


    /**
     * True for two seconds after the first back press on pager page 0; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An open drawer is closed first. Next, a
        // non-assignment screen is left. Then the pager moves to page 0. Only on page 0 is a
        // second press asked for.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mfragmnetBack == 1) {
            mfragmnetBack = 0;
            mStrCurrent = "0";
            // Returning to assignments restarts this activity with tab "0" and finishes the
            // current one, so onCreate rebuilds the tab fragment and resets mfragmnet.
            Intent intent_signup = new Intent(MainDrawer.this, MainDrawer.class);
            intent_signup.putExtra("tab", "0");
            startActivity(intent_signup);
            finish();
        } else {
            System.out.println("<><><>######### " + FragmentTab.viewPager.getCurrentItem());
            // Reads FragmentTab's static pager. From any other page, back jumps to page 0 instead
            // of exiting.
            if (FragmentTab.viewPager.getCurrentItem() == 0) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                    // Example: a press at 0 s shows the toast, and a press at 1.5 s exits. If the
                    // next press comes at 2.5 s, the reset below has already run, so the toast
                    // shows again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            } else {
                FragmentTab.viewPager.setCurrentItem(0);
            }

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_drawer, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The three assignment items share one shape. When the frame already holds the
        // "assignments" fragment, the item only calls FragmentTab.init with its tab index.
        // Otherwise it commits a new FragmentTab. Both flags are cleared so back uses the pager
        // logic again.
        if (id == R.id.nav_new_assignments) {
            mfragmnet = 0;
            mfragmnetBack = 0;
            // The frame must hold a tagged fragment here; every fragment this class puts in the
            // frame is given a tag.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);

            if (currentFragment.getTag().equals("assignments")) {
                // mStrCurrent is set on both paths and always matches the index passed to init.
                mStrCurrent = "0";
                FragmentTab.init(0);
            } else {
                mStrCurrent = "0";
                Fragment currentFragment2 = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment2, "assignments");
                fragmentTransaction.commitNow();
            }


        } else if (id == R.id.nav_applied_assignments) {
            mfragmnet = 0;
            mfragmnetBack = 0;
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (currentFragment.getTag().equals("assignments")) {
                mStrCurrent = "1";
                FragmentTab.init(1);

            } else {
                mStrCurrent = "1";
                Fragment currentFragment2 = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment2, "assignments");
                fragmentTransaction.commitNow();
            }


        } else if (id == R.id.nav_bookmark_assignments) {
            mfragmnet = 0;
            mfragmnetBack = 0;
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (currentFragment.getTag().equals("assignments")) {
                mStrCurrent = "2";
                FragmentTab.init(2);
            } else {
                mStrCurrent = "2";
                Fragment currentFragment2 = new FragmentTab();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment2, "assignments");
                fragmentTransaction.commitNow();
            }

        } else if (id == R.id.nav_set_preference) {
            // Preference, subscription and FAQ set mfragmnetBack, so back returns to assignments tab 0.
            mfragmnetBack = 1;
            mfragmnet = 0;
            FragmentPreference detailsFragment = new FragmentPreference();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, detailsFragment, "nav_set_preference");
            fragmentTransaction.commitNow();

        } else if (id == R.id.nav_subscription) {
            mfragmnetBack = 1;
            mfragmnet = 0;
            FragmentSubScription detailsFragment = new FragmentSubScription();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, detailsFragment, "nav_subscription");
            fragmentTransaction.commitNow();

        } else if (id == R.id.nav_faq) {
            mfragmnetBack = 1;
            mfragmnet = 0;
            // Same steps as the preference and subscription branches, written as one chained
            // transaction.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new FragmentFAQ(), "nav_faq").commitNow();

        } else if (id == R.id.nav_logout) {
            // The progress dialog opened here is closed by whichever listener of mToDoLogout runs.
            CommonUtils.showPDialog(MainDrawer.this);
            mToDoLogout();
        }
        // Reached for every item, logout included, so the drawer closes after each selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    /**
     * Sends the three identifiers saved by onPaymentSuccess as a JSON POST body for server-side
     * verification. Both listeners close the caller's progress dialog before doing anything else.
     */
    void mOnPaymentSucssess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", mStrOrderId);
        params.put("paymentId", mStrPaymentId);
        params.put("razorpaySignature", mStrSig);
        System.out.println("<><><> " + params);

        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, NetworkCall.mStrBaseUrl + "accounts/payment", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonUtils.closePDialog();
                System.out.println("<><><>re " + response.toString());
                try {
                    // A success status shows a confirmation and loads the subscription screen with
                    // mfragmnetBack set, so back returns to tab 0. Any other status only shows an
                    // alert. A missing status key throws JSONException, which is only printed.
                    if (response.getString("status").equals("success")) {
                        CommonUtils.mShowAlert("Your payment transaction was successfully done", MainDrawer.this);
                        mfragmnetBack = 1;
                        mfragmnet = 0;
                        FragmentSubScription detailsFragment = new FragmentSubScription();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame, detailsFragment, "nav_subscription");
                        fragmentTransaction.commitNow();
                    } else {

                        CommonUtils.mShowAlert("Your payment varification was faild", MainDrawer.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                // Only a 401 is treated as an expired session.
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), MainDrawer.this);
                CommonUtils.expaireLogin(MainDrawer.this, error);

            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(MainDrawer.this));
                // The header value is the access type and the token joined by a space, e.g. type
                // "Bearer" and token "abc" give "Bearer abc". Both are read on each call, so the
                // currently stored values are sent.
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(MainDrawer.this) + " " + PreferenceManager.getMIBERENAccessToken(MainDrawer.this));
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request_json);
    }

    /**
     * Logs out with an authorized GET. Only a response whose status is "success" clears the stored
     * credentials and moves to LoginActivity.
     */
    void mToDoLogout() {
        StringRequest strRequest = new StringRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "auth/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        try {
                            CommonUtils.closePDialog();
                            System.out.println("<><><>####" + strResponse);
                            JSONObject mObjRes = new JSONObject(strResponse);
                            if (mObjRes.getString("status").equals("success")) {
                                mfragmnet = 0;
                                // The string "0" is written to the access type, the access token
                                // and the login flag as the logged-out value.
                                PreferenceManager.setMIBERENAccessType(MainDrawer.this, "0");
                                PreferenceManager.setMIBERENAccessToken(MainDrawer.this, "0");
                                PreferenceManager.setPICNARAISLOGIN(MainDrawer.this, "0");

                                Intent intent_signup = new Intent(MainDrawer.this, LoginActivity.class);
                                startActivity(intent_signup);
                                // finish removes this activity from the back stack, and the slide
                                // animation is then applied to the switch to the login screen.
                                finish();
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } else {

                                CommonUtils.mShowAlert("Something went wrong", MainDrawer.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();


                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), MainDrawer.this);
                CommonUtils.expaireLogin(MainDrawer.this, error);

            }
        }) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(MainDrawer.this));
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(MainDrawer.this) + " " + PreferenceManager.getMIBERENAccessToken(MainDrawer.this));
                return headers;
            }

        };
        // Waits up to 120000 ms and makes no retries, so a slow logout request is not sent again.
        // The backoff multiplier only matters when retries occur.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);

    }

    /**
     * Saves the order id, payment id and signature into fields before mOnPaymentSucssess runs,
     * since that method reads them instead of taking arguments. The string argument is only
     * printed.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        mStrOrderId = paymentData.getOrderId();
        mStrPaymentId = paymentData.getPaymentId();
        mStrSig = paymentData.getSignature();

        System.out.println("<><><>pay " + mStrOrderId);
        System.out.println("<><><>pay " + mStrPaymentId);
        System.out.println("<><><>pay " + mStrSig);

        System.out.println("<><><>pay " + s);
        CommonUtils.showPDialog(MainDrawer.this);
        mOnPaymentSucssess();

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
    }


    /**
     * Reports the installed versionCode and the device "Android" to the server, and a success
     * reply carries a notice that is shown in a dialog. If the package lookup fails, the version
     * sent stays "0".
     */
    void mToCheckUpdate() {
        PackageInfo pInfo = null;
        String version = "0";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The integer versionCode becomes a string, so 12 is sent as "12".
            version = pInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println("<><>##<><><> " + version);
        HashMap<String, String> params = new HashMap<>();
        params.put("currentVersion", version);
        params.put("device", "Android");
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, NetworkCall.mStrBaseUrl + "common/notificationsforVersion", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("<><><>res " + response.toString());
                try {
                    // Only a success status builds the dialog. Other statuses are ignored, and a
                    // missing key only prints the JSONException.
                    if (response.getString("status").equals("success")) {
                        JSONObject mObjResult = response.getJSONObject("result");
                        String massage = mObjResult.getString("massage");
                        String level = mObjResult.getString("level");
                        mObjResult.getString("updateRequire");
                        String type = mObjResult.getString("type");
                        final Dialog mDialog = new Dialog(MainDrawer.this, R.style.Theme_Dialog);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.dialog_session_exp);
                        // ERROR makes the dialog non-cancelable. WARNING lets back or an outside
                        // tap close it. Any other level keeps the Dialog default.
                        if (level.equals("ERROR")) {
                            mDialog.setCancelable(false);
                        } else if (level.equals("WARNING")) {
                            mDialog.setCancelable(true);

                        }
                        TextViewRegular mTextMsg = mDialog.findViewById(R.id.mTextMsg);
                        TextViewRegular mTxtTitle = mDialog.findViewById(R.id.mTxtTitle);

                        mTextMsg.setText(massage);
                        // The result's type field becomes the dialog title, and the massage field
                        // becomes its body text.
                        mTxtTitle.setText(type);
                        RelativeLayout mLayoutButtonSubscribe = mDialog.findViewById(R.id.mLayoutButtonSubscribe);
                        mLayoutButtonSubscribe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For ERROR the store opens but the dialog stays up, so it is
                                // still showing when the user comes back. For WARNING the dialog
                                // is cancelled after the store is launched. For any other level
                                // the button does nothing.
                                if (level.equals("ERROR")) {
                                    buildPopup = false;
                                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Tries the market: scheme first and falls back to the
                                        // Play Store web address when no app handles that scheme.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                } else if (level.equals("WARNING")) {
                                    buildPopup = true;
                                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    mDialog.cancel();
                                }


                            }
                        });
                        mDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the shared progress dialog and logs the error; no notice is shown to the
                // user on failure.
                CommonUtils.closePDialog();
                VolleyLog.e("########: ", error.getMessage());


            }
        });
        AppController.getInstance().addToRequestQueue(request_json);

    }

    /**
     * Set by the update dialog's button: false after an ERROR-level click and true after a
     * WARNING-level click; onResume reads it.
     */
    boolean buildPopup = false;


    @Override
    protected void onResume() {
        if (!buildPopup) {
        }
        super.onResume();
    }
}
