/*
 * Checks a stored flag first: when it is "1" the form is never built and MainDrawer opens at once.
 * Otherwise a tap on the button checks the fields, shows the progress dialog and posts the
 * credentials as JSON to auth/login through the shared Volley queue. A success reply stores the
 * token and profile fields before opening MainDrawer. A refusal shows the server's message, and
 * any Volley error shows one generic alert.
 */
package com.miberen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import custom_view.EditTextRegular;
import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the user in and opens MainDrawer on tab "0". A stored login skips it.
 */
public class LoginActivity extends Activity
{
    EditTextRegular mEditEmail, mEditPassword;
    RelativeLayout mLayoutButtonLogin;
    TextViewRegular mTextForget;
    String mStrUserName, mStrPassword;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return matters: mToOpenMain calls finish, but without the return the layout and
        // listeners would still be set up on the finishing activity.
        if (PreferenceManager.getPICNARAISLOGIN(this).equals("1")) {
            mToOpenMain();
            return;
        }
        setContentView(R.layout.activity_login);

        mEditEmail = findViewById(R.id.mEditEmail);
        mEditPassword = findViewById(R.id.mEditPassword);
        mLayoutButtonLogin = findViewById(R.id.mLayoutButtonLogin);
        mTextForget = findViewById(R.id.mTextForget);

        mTextForget.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
            }
        });

        mLayoutButtonLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mStrUserName = mEditEmail.getText().toString();
                mStrPassword = mEditPassword.getText().toString();

                // The checks stop at the first failure, so each tap shows at most one alert. A
                // password made only of spaces passes, since its length is not zero.
                if (mStrUserName.length() <= 0)
                {
                    CommonUtils.mShowAlert(getString(R.string.login_validation_blank_email), LoginActivity.this);
                }
                else if (!mStrUserName.matches(emailPattern))
                {
                    CommonUtils.mShowAlert(getString(R.string.login_validation_valid_email), LoginActivity.this);
                }
                else if (mStrPassword.length() <= 0)
                {
                    CommonUtils.mShowAlert(getString(R.string.login_validation_blank_password), LoginActivity.this);
                }
                else
                {
                    // The dialog opened here is closed by whichever Volley callback runs, whether
                    // success or error.
                    CommonUtils.showPDialog(LoginActivity.this);
                    mToDoLogin();
                }
            }
        });
    }

    void mToDoLogin()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", mStrUserName);
        params.put("password", mStrPassword);
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, NetworkCall.mStrBaseUrl + "auth/login", new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closing the dialog before parsing means it goes away even when the reply
                        // lacks a field and the catch below only logs.
                        CommonUtils.closePDialog();
                        try {
                            // Any status other than "success" counts as a refusal and shows the
                            // reply's message field.
                            if (response.getString("status").equals("success")) {
                                JSONObject result = response.getJSONObject("result");
                                PreferenceManager.setMIBERENAccessType(LoginActivity.this, result.getString("tokenType"));
                                PreferenceManager.setMIBERENAccessToken(LoginActivity.this, result.getString("accessToken"));
                                PreferenceManager.setPICNARANAME(LoginActivity.this, result.getString("name"));
                                PreferenceManager.setPICNARAEMAIL(LoginActivity.this, result.getString("email"));
                                PreferenceManager.setPICNARASKILL(LoginActivity.this, result.getString("skills"));
                                PreferenceManager.setPICNARAPROFILE(LoginActivity.this, result.getString("profilePic"));
                                // The flag is written only after every profile field. A missing
                                // field makes getString throw before this line, so the form is not
                                // skipped on the next launch and MainDrawer is not opened.
                                PreferenceManager.setPICNARAISLOGIN(LoginActivity.this, "1");
                                mToOpenMain();
                            } else {
                                CommonUtils.mShowAlert(response.getString("message"), LoginActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                // Every error, HTTP error statuses included, gets this same text; the response
                // body is not read.
                CommonUtils.mShowAlert("Something went wrong", LoginActivity.this);
            }
        });
        // The request runs off the main thread, and Volley delivers both callbacks above back on
        // the main thread.
        AppController.getInstance().addToRequestQueue(request_json);
    }

    void mToOpenMain()
    {
        Intent intent = new Intent(LoginActivity.this, MainDrawer.class);
        // Both the stored-login path and the fresh sign-in open MainDrawer with the same "tab"
        // extra.
        intent.putExtra("tab", "0");
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from MainDrawer does not
        // return to it.
        finish();
    }
}
