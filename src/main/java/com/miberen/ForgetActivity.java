/*
 * Lets a user ask for a password reset email. The submit button reads the typed address into
 * mStrUserName, checks that it is non-empty and matches emailPattern, shows a progress dialog and
 * calls mToDoGetForget. That method posts the address to the forgot-password endpoint through the
 * shared Volley queue. The response listener closes the dialog and shows one of two alerts
 * depending on the "status" field. The back image simply finishes the activity.
 */
package com.miberen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import custom_view.EditTextRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.NetworkCall;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends Activity
{
    EditTextRegular mEditEmail;
    ImageView mImageBack;
    RelativeLayout mLayoutButtonSubmit;
    /**
     * Set in the submit handler just before mToDoGetForget runs, since that method builds its URL
     * from this field rather than from a parameter.
     */
    String mStrUserName;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        mEditEmail = findViewById(R.id.mEditEmail);
        mImageBack = findViewById(R.id.mImageBack);
        mLayoutButtonSubmit = findViewById(R.id.mLayoutButtonSubmit);

        mImageBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutButtonSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mStrUserName = mEditEmail.getText().toString();

                // The blank check comes first so an empty field gets the blank-email message
                // rather than the format message.
                if (mStrUserName.length() <= 0)
                {

                    CommonUtils.mShowAlert(getString(R.string.login_validation_blank_email), ForgetActivity.this);

                }
                else if (!mStrUserName.matches(emailPattern))
                {
                    CommonUtils.mShowAlert(getString(R.string.login_validation_valid_email), ForgetActivity.this);
                }
                else
                {
                    // Both listeners below call closePDialog again, so the dialog opened here ends
                    // whether the request succeeds or fails.
                    CommonUtils.closePDialog();
                    CommonUtils.showPDialog(ForgetActivity.this);
                    mToDoGetForget();
                }
            }
        });
    }


    void mToDoGetForget()
    {


        // The address travels in the "email" query parameter of a POST whose JSON body is null.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, NetworkCall.mStrBaseUrl + "auth/forgotPassword?email=" + mStrUserName, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        CommonUtils.closePDialog();
                        System.out.println("<><><>" + response.toString());
                        try {

                            // Only a status equal to "success" gives the sent message, and any
                            // other value gives the invalid-address alert. If the "status" key is
                            // missing, getString throws JSONException, which is only logged, so no
                            // alert appears, though the dialog is already closed.
                            if (response.getString("status").equals("success")) {
                                CommonUtils.mShowAlert("Password Reset Link Sent on Email", ForgetActivity.this);
                            }
                            else {
                                CommonUtils.mShowAlert("Please enter valid email address", ForgetActivity.this);
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and the failure is shown.
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), ForgetActivity.this);
            }
        });


        // Queuing returns at once, and the listeners run later when the answer or error arrives.
        AppController.getInstance().addToRequestQueue(getRequest);

    }
}
