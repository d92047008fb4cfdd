/*
 * Shows a screen where the user picks skills from a list fetched over the network, and hands the
 * picked names back to the activity that launched it. onCreate reads the names already chosen from
 * the launching intent, shows a progress dialog and starts the request. The response handler
 * builds one tappable chip per category and marks the chips already chosen. Each tap toggles a
 * chip and keeps mlistSkillName in step. Save returns that list as the result, and Cancel finishes
 * without setting one.
 */
package com.miberen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.FlowLayout;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectYourSkill extends FragmentActivity{
	RelativeLayout mLayoutButtonSave, mLayoutButtonCancel;
	FlowLayout mFrameLayout;
	/**
	 * Names currently picked, in the order they were picked; this is the list returned on Save.
	 */
	ArrayList<String> mlistSkillName = new ArrayList<String>();
	/**
	 * Names passed in under "selected"; they are only read while the chips are built, to decide
	 * which chips start out picked.
	 */
	ArrayList<String> mlistSelected = new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_skill_activity);
		

		mFrameLayout = findViewById(R.id.mFrameLayout);
		mLayoutButtonSave = findViewById(R.id.mLayoutButtonSave);
		mLayoutButtonCancel = findViewById(R.id.mLayoutButtonCancel);

		// The dialog stays up until one of the callbacks in mToDoGetSkills closes it.
		CommonUtils.showPDialog(SelectYourSkill.this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mlistSelected = bundle.getStringArrayList("selected");
		}

		mToDoGetSkills();

		mLayoutButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Sends the live list, so it holds exactly the chips that are green when Save is
				// tapped; before the response arrives it is empty.
				returnIntent.putStringArrayListExtra("result", mlistSkillName);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		mLayoutButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult call here, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
	}

	/**
	 * Queues one GET request for the categories; Volley runs the callbacks on the main thread, so
	 * they can add views to mFrameLayout directly.
	 */
	void mToDoGetSkills() {
		StringRequest strRequest = new StringRequest(Request.Method.GET,
				NetworkCall.mStrBaseUrl + "common/catagories",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						CommonUtils.closePDialog();
						try {
							System.out.println("<><><>" + response);

							JSONObject jObject = new JSONObject(response);
							// Any status other than "success" shows an alert and adds no chips.
							if (jObject.getString("status").equals("success")){
								JSONArray mArrayResult = jObject.getJSONArray("result");
								for (int i = 0; i < mArrayResult.length(); i++) {
									JSONObject mjsonResult = mArrayResult.getJSONObject(i);

									// Both fields must be present, otherwise parsing stops here
									mjsonResult.getString("id");
									mjsonResult.getString("categoryId");
									final String mStrName = mjsonResult.getString("name");
									
									View spelLay = getLayoutInflater().inflate(R.layout.item_skill, mFrameLayout, false);

									final TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
									final RelativeLayout mLayoutSkill = spelLay.findViewById(R.id.mLayoutSkill);

									mTextPostTitle.setText(mStrName);

									// A preselected name that the server does not send is dropped,
									// since only names found here are added to mlistSkillName.
									if (mlistSelected.contains(mStrName)) {
										mlistSkillName.add(mStrName);
										mLayoutSkill.setBackgroundResource(R.drawable.rounded_corner_green);
										// setBackgroundResource can replace the view's padding
										// with the drawable's own, so the padding is set again
										// after each background change.
										mLayoutSkill.setPadding(24, 24, 24, 24);
										mTextPostTitle.setTextColor(Color.parseColor("#ffffff"));
									}

									spelLay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The chip's picked state is read from its background:
											// it counts as picked when its drawable shares a
											// constant state with the green drawable.
											if (mLayoutSkill.getBackground().getConstantState() == getResources().getDrawable(R.drawable.rounded_corner_green).getConstantState()) {
												mLayoutSkill.setBackgroundResource(R.drawable.rounded_corner_city);
												mLayoutSkill.setPadding(24, 24, 24, 24);
												mTextPostTitle.setTextColor(Color.parseColor("#3DBAAA"));
												// remove drops only the first match: if two
												// categories share the name A, both chips add A, and
												// unpicking one of them leaves a single A in the
												// list.
												mlistSkillName.remove(mStrName);
											}
											else{
												mlistSkillName.add(mStrName);
												mLayoutSkill.setBackgroundResource(R.drawable.rounded_corner_green);
												mLayoutSkill.setPadding(24, 24, 24, 24);
												mTextPostTitle.setTextColor(Color.parseColor("#ffffff"));
											}
											
										}
									});
									mFrameLayout.addView(spelLay);
								}
							}
							else{
								CommonUtils.mShowAlert("Data not found", SelectYourSkill.this);
							}
						} catch (JSONException e) {
							// A parse error ends the loop; chips added before it stay on screen.
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtils.closePDialog();
						CommonUtils.mShowAlert(CommonUtils.errorMessage(error), SelectYourSkill.this);
						CommonUtils.expaireLogin(SelectYourSkill.this, error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(SelectYourSkill.this));
				// The value is the stored token type, a space, then the token; with nothing
				// stored, both default to "0", giving "0 0".
				headers.put("authorization", PreferenceManager.getMIBERENAccessType(SelectYourSkill.this) +" "+ PreferenceManager.getMIBERENAccessToken(SelectYourSkill.this));
				return headers;
			}
		};
		// Waits up to 120000 ms for a reply and allows zero retries, so the request is sent only
		// once.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strRequest);
	}
}
