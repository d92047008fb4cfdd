/*
 * Shows and edits a user's job preferences: a budget range slider, location chips picked in the
 * Places autocomplete screen, skill chips picked in SelectYourSkill, a free-bidding switch and a
 * master switch that shows or hides the whole preference section. onCreateView binds the views,
 * opens a progress dialog and starts a GET whose response fills the string fields, the two chip
 * lists, the switches and the slider. Save, turning the master switch off, and Reset each close
 * any open dialog, open a new one and send a request, and that request's success and error
 * listeners close it again. The string fields and the two lists are shared state: the load, the
 * pickers' results and the chip remove icons write them, and the update reads them.
 */
package com.miberen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import custom_view.TextViewRegular;

import helper.AppController;
import helper.CommonUtils;
import helper.FlowLayout;
import helper.NetworkCall;
import helper.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPreference extends Fragment {

    /**
     * simpleSwitch is the free-bidding switch: when checked the chip rows are hidden, the slider
     * and both pickers are disabled and the three section titles turn grey. setSwitch is the
     * master switch that shows or hides mPreferenceView.
     */
    Switch simpleSwitch, setSwitch;
    CrystalRangeSeekbar rangeSeekbar3;
    TextViewRegular mTextMin, mTextMax, mTextSearchLocation, mTextSelectYourSkills;
    TextViewRegular mTitleBugdet, mTitleSkill, mTitleLocation;
    FlowLayout mFrameLayout, mFrameLayoutSkill;
    /**
     * Holds the text of each skill chip in mFrameLayoutSkill. A chip's remove icon deletes the
     * entry equal to that chip's text, so a list entry and its chip must hold the same string.
     */
    ArrayList<String> mlistSkillName = new ArrayList<>();
    /**
     * Holds the text of each location chip in mFrameLayout, with the same removal by text as the
     * skill list.
     */
    ArrayList<String> mlistLocation = new ArrayList<>();
    RelativeLayout mLayoutButtonSave, mLayoutButtonReset;
    ScrollView mScroll;
    LinearLayout mLayoutFull, mPreferenceView;
    /**
     * Values sent by mToDoUpdatePreferance. They are null until the load or Save sets them, and
     * budgets are kept as text, such as "1200" or "500000".
     */
    String mStrSkills, mStrLocation, mStrMinBugdet, mStrMaxBugdet, mStrFree, mStrPreferenceSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_preference, container, false);

        mScroll = view.findViewById(R.id.mScroll);
        mTitleBugdet = view.findViewById(R.id.mTitleBugdet);
        mTitleSkill = view.findViewById(R.id.mTitleSkill);
        mTitleLocation = view.findViewById(R.id.mTitleLocation);
        mLayoutButtonSave = view.findViewById(R.id.mLayoutButtonSave);
        mLayoutButtonReset = view.findViewById(R.id.mLayoutButtonReset);
        mTextMin = view.findViewById(R.id.mTextMin);
        mTextMax = view.findViewById(R.id.mTextMax);
        mTextSearchLocation = view.findViewById(R.id.mTextSearchLocation);
        mFrameLayout = view.findViewById(R.id.mFrameLayout);
        rangeSeekbar3 = view.findViewById(R.id.rangeSeekbar3);
        simpleSwitch = view.findViewById(R.id.simpleSwitch);
        setSwitch = view.findViewById(R.id.setSwitch);
        mTextSelectYourSkills = view.findViewById(R.id.mTextSelectYourSkills);
        mFrameLayoutSkill = view.findViewById(R.id.mFrameLayoutSkill);
        mLayoutFull = view.findViewById(R.id.mLayoutFull);
        mPreferenceView = view.findViewById(R.id.mPreferenceView);

        // The load's success listener and its error listener both close this dialog.
        CommonUtils.showPDialog(getActivity());
        mToDoGetPreferances();

        // setNestedScrollingEnabled exists only from API 21 (Lollipop), so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScroll.setNestedScrollingEnabled(true);
        }

        // Each slider move writes the bounds into the two labels. Save reads the budget back from
        // these labels, not from the slider.
        rangeSeekbar3.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                mTextMin.setText(String.valueOf(minValue));
                mTextMax.setText(String.valueOf(maxValue));
            }
        });

        mLayoutButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save takes a snapshot of both lists: locations ["Paris", "Lyon"] become
                // "Paris;Lyon" and skills ["Java", "SQL"] become "Java,SQL". An empty list joins
                // to "".
                mStrLocation = TextUtils.join(";", mlistLocation);
                mStrSkills = TextUtils.join(",", mlistSkillName);
                mStrMaxBugdet = mTextMax.getText().toString();
                mStrMinBugdet = mTextMin.getText().toString();
                if (simpleSwitch.isChecked()) {
                    // The toggle is enabled
                    mStrFree = "true";
                } else {
                    // The toggle is disabled
                    mStrFree = "false";
                }

                System.out.println("<><><>mStrLocation " + mStrLocation);
                System.out.println("<><><>mStrSkills " + mStrSkills);
                System.out.println("<><><>mStrMaxBugdet " + mStrMaxBugdet);
                System.out.println("<><><>mStrFree " + mStrFree);

                // Any dialog that is still open is closed before a new one is shown for the
                // update, and the update's listeners close the new one.
                CommonUtils.closePDialog();
                CommonUtils.showPDialog(getActivity());
                mToDoUpdatePreferance();
            }
        });

        // Reset sends the reset GET. If it succeeds, the fragment is replaced, so the screen loads
        // its values again from the server.
        mLayoutButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closePDialog();
                CommonUtils.showPDialog(getActivity());
                mToDoResetPrefrance();
            }
        });
        // Checking the master switch only shows the section, and nothing is sent until Save.
        // Unchecking it sends an update with preferenceSet "false" and the current field values.
        setSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    mPreferenceView.setVisibility(View.VISIBLE);

                } else {
                    // The load hides the section before it unchecks the switch to the saved state,
                    // which is then not sent back.
                    if (mPreferenceView.getVisibility() == View.GONE) {
                        return;
                    }
                    // The toggle is disabled
                    mPreferenceView.setVisibility(View.GONE);
                    // The load fills these fields; should it not have come back yet they are null,
                    // so they get the same defaults the load uses ("" lists, budget 0 to 500000)
                    // before the update is sent.
                    if (mStrLocation == null || mStrLocation.isEmpty() || mStrLocation.equals("null")) {
                        mStrLocation = "";
                    }
                    if (mStrSkills == null || mStrSkills.isEmpty() || mStrSkills.equals("null")) {
                        mStrSkills = "";
                    }
                    if (mStrMinBugdet == null || mStrMinBugdet.isEmpty() || mStrMinBugdet.equals("null")) {
                        mStrMinBugdet = "0";
                    }
                    if (mStrMaxBugdet == null || mStrMaxBugdet.isEmpty() || mStrMaxBugdet.equals("null")) {
                        mStrMaxBugdet = "500000";
                    }

                    CommonUtils.closePDialog();
                    CommonUtils.showPDialog(getActivity());
                    mToDoUpdatePreferance();
                }
            }
        });

        // This switch only changes how the inputs look and whether they are enabled. Its value
        // reaches the server only when Save or the master switch sends an update. The load's
        // success branch applies the same styling.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    mFrameLayout.setVisibility(View.GONE);
                    mFrameLayoutSkill.setVisibility(View.GONE);
                    rangeSeekbar3.setEnabled(false);
                    mTextSearchLocation.setClickable(false);
                    mTextSelectYourSkills.setClickable(false);
                    // Grey "#9A9A9A" marks the titles as inactive, and the other branch sets them
                    // back to black "#000000".
                    mTitleBugdet.setTextColor(Color.parseColor("#9A9A9A"));
                    mTitleSkill.setTextColor(Color.parseColor("#9A9A9A"));
                    mTitleLocation.setTextColor(Color.parseColor("#9A9A9A"));

                } else {
                    // The toggle is disabled
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mFrameLayoutSkill.setVisibility(View.VISIBLE);
                    rangeSeekbar3.setEnabled(true);
                    mTextSearchLocation.setClickable(true);
                    mTextSelectYourSkills.setClickable(true);
                    mTitleBugdet.setTextColor(Color.parseColor("#000000"));
                    mTitleSkill.setTextColor(Color.parseColor("#000000"));
                    mTitleLocation.setTextColor(Color.parseColor("#000000"));
                }
            }
        });

        // Opens the Places autocomplete full screen, limited to cities and asking for id, name and
        // address. The chosen place comes back to onActivityResult.
        mTextSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);
                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                        .setTypeFilter(TypeFilter.CITIES).build(getActivity());
                // Request code 300 must match the branch in onActivityResult that adds a location
                // chip.
                startActivityForResult(intent, 300);
            }
        });


        // The skill picker gets the current skills as "selected" and returns the full new list as
        // "result", under request code 301.
        mTextSelectYourSkills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectYourSkill.class);
                intent.putStringArrayListExtra("selected", mlistSkillName);
                startActivityForResult(intent, 301);
            }
        });


        return view;
    }

    /**
     * Branches on the request code: 300 adds one location chip and 301 replaces every skill chip.
     * A result other than RESULT_OK, or any other code, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // The chip and the list store the place's address, not its name.
                String result = place.getAddress();

                // Inflating with the parent but attachToRoot false gives the chip its layout
                // params without adding it, so the addView below decides whether it is shown.
                View spelLay = getActivity().getLayoutInflater().inflate(R.layout.item_city_skill, mFrameLayout, false);
                final TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
                ImageView mImageRemove = spelLay.findViewById(R.id.mImageRemove);
                mTextPostTitle.setText(result);

                // The chip's text is the address, which is also the list entry, so one tap removes
                // both.
                mImageRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mlistLocation.remove(mTextPostTitle.getText().toString());
                        mFrameLayout.removeView(spelLay);
                    }
                });

                // A duplicate is ignored: picking a city whose address is already listed leaves
                // the list and the chips unchanged.
                if (!mlistLocation.contains(result)) {
                    mlistLocation.add(result);
                    mFrameLayout.addView(spelLay);
                }
            }
        } else if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {

                // The old entries and chips are cleared, and then the field points at the returned
                // list. Remove listeners read the field when tapped, so they act on the new list.
                mlistSkillName.clear();
                mFrameLayoutSkill.removeAllViews();
                mlistSkillName = data.getStringArrayListExtra("result");
                // Builds one chip for each returned skill, in the order the picker returned them.
                for (int i = 0; i < mlistSkillName.size(); i++) {
                    System.out.println("<><><>#### " + mlistSkillName.get(i));

                    View spelLay = getActivity().getLayoutInflater().inflate(R.layout.item_city_skill, mFrameLayoutSkill, false);
                    final TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
                    ImageView mImageRemove = spelLay.findViewById(R.id.mImageRemove);
                    mTextPostTitle.setText(mlistSkillName.get(i));

                    mImageRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mlistSkillName.remove(mTextPostTitle.getText().toString());
                            mFrameLayoutSkill.removeView(spelLay);
                        }
                    });

                    mFrameLayoutSkill.addView(spelLay);
                }
            }
        }
    }

    /**
     * Loads the saved preferences with an authorized GET to user/preferances. The body is parsed
     * as JSON, and a status of "success" fills the fields, switches, chips and slider from the
     * "result" object. Any other status shows "Data not found".
     */
    void mToDoGetPreferances() {
        StringRequest strRequest = new StringRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "user/preferances", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                // The dialog is closed before parsing, so it closes even if parsing throws.
                CommonUtils.closePDialog();
                try {
                    System.out.println("<><><>####" + str);
                    JSONObject response = new JSONObject(str);
                    String mStrStatus = response.getString("status");
                    if (mStrStatus.equals("success")) {
                        // The main layout is shown only after a successful status, so a failed
                        // load leaves it hidden.
                        mLayoutFull.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = response.getJSONObject("result");
                        String mStrId = jsonObject.getString("id");
                        String mStrUserId = jsonObject.getString("userId");
                        // The load sets the fields that the preference switch sends, so turning
                        // preferences off keeps the saved lists and budget.
                        mStrSkills = jsonObject.getString("skills");
                        mStrLocation = jsonObject.getString("locations");
                        String mStrMinBudget = jsonObject.getString("minBudget");
                        String mStrMaxBudget = jsonObject.getString("maxBudget");
                        String mStrFreeBidding = jsonObject.getString("freeBidding");
                        // This local variable hides the field of the same name. The field is set
                        // only in mToDoUpdatePreferance.
                        String mStrPreferenceSet = jsonObject.getString("preferenceSet");


                        if (mStrId == null || mStrId.isEmpty() || mStrId.equals("null")) {

                        }
                        if (mStrLocation == null || mStrLocation.isEmpty() || mStrLocation.equals("null")) {
                            mStrLocation = "";
                        }
                        if (mStrUserId == null || mStrUserId.isEmpty() || mStrUserId.equals("null")) {

                        }
                        if (mStrSkills == null || mStrSkills.isEmpty() || mStrSkills.equals("null")) {
                            mStrSkills = "";
                        }
                        // A budget that is missing or "null" defaults to the range 0 to 500000.
                        if (mStrMinBudget == null || mStrMinBudget.isEmpty() || mStrMinBudget.equals("null")) {
                            mStrMinBudget = "0";
                        }
                        if (mStrMaxBudget == null || mStrMaxBudget.isEmpty() || mStrMaxBudget.equals("null")) {
                            mStrMaxBudget = "500000";
                        }
                        // These are copied into the fields that the update sends before the ".0"
                        // trimming below, so the fields keep the server's text, such as "500.0".
                        mStrMinBugdet = mStrMinBudget;
                        mStrMaxBugdet = mStrMaxBudget;

                        // Only the exact string "false" hides the section, and any other value
                        // counts as set.
                        if (mStrPreferenceSet.equals("false")) {
                            mPreferenceView.setVisibility(View.GONE);
                            // If this changes the switch state, the listener set in onCreateView
                            // runs; with the view already hidden it sends nothing.
                            setSwitch.setChecked(false);

                        } else {
                            mPreferenceView.setVisibility(View.VISIBLE);
                            setSwitch.setChecked(true);
                        }

                        // Only the exact string "true" turns on free bidding. When setChecked
                        // changes the state, the listener from onCreateView also runs and applies
                        // the same styling.
                        if (mStrFreeBidding.equals("true")) {
                            simpleSwitch.setChecked(true);

                            mFrameLayout.setVisibility(View.GONE);
                            mFrameLayoutSkill.setVisibility(View.GONE);
                            rangeSeekbar3.setEnabled(false);
                            mTextSearchLocation.setClickable(false);
                            mTextSelectYourSkills.setClickable(false);
                            mTitleBugdet.setTextColor(Color.parseColor("#9A9A9A"));
                            mTitleSkill.setTextColor(Color.parseColor("#9A9A9A"));
                            mTitleLocation.setTextColor(Color.parseColor("#9A9A9A"));

                        } else {
                            simpleSwitch.setChecked(false);

                            mFrameLayout.setVisibility(View.VISIBLE);
                            mFrameLayoutSkill.setVisibility(View.VISIBLE);
                            rangeSeekbar3.setEnabled(true);
                            mTextSearchLocation.setClickable(true);
                            mTextSelectYourSkills.setClickable(true);
                            mTitleBugdet.setTextColor(Color.parseColor("#000000"));
                            mTitleSkill.setTextColor(Color.parseColor("#000000"));
                            mTitleLocation.setTextColor(Color.parseColor("#000000"));
                        }

                        // Skills arrive separated by commas, so "Java,SQL" gives two chips. A
                        // skill picked again is not checked for duplicates.
                        String[] mArraySkill = mStrSkills.split(",");
                        // The "" left by the null check adds no skill chips.
                        if (mStrSkills.length() > 0) {
                            for (int i = 0; i < mArraySkill.length; i++) {
                                View spelLay = LayoutInflater.from(mFrameLayoutSkill.getContext()).inflate(R.layout.item_city_skill, mFrameLayoutSkill, false);
                                final TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
                                ImageView mImageRemove = spelLay.findViewById(R.id.mImageRemove);
                                mTextPostTitle.setText(mArraySkill[i]);
                                // Entries are appended to whatever the list already holds.
                                mlistSkillName.add(mArraySkill[i]);

                                mImageRemove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mlistSkillName.remove(mTextPostTitle.getText().toString());
                                        mFrameLayoutSkill.removeView(spelLay);

                                    }
                                });

                                mFrameLayoutSkill.addView(spelLay);
                            }
                        }

                        // Locations arrive separated by semicolons, so "Paris;Lyon" gives two
                        // chips.
                        String[] mArrayLocation = mStrLocation.split(";");
                        // An empty string adds no location chips. Each list entry is trimmed, but
                        // the chip shows the untrimmed text.
                        if (mStrLocation.length() > 0) {
                            for (int i = 0; i < mArrayLocation.length; i++) {
                                View spelLay = LayoutInflater.from(mFrameLayout.getContext()).inflate(R.layout.item_city_skill, mFrameLayout, false);
                                final TextViewRegular mTextPostTitle = spelLay.findViewById(R.id.mTextPostTitle);
                                ImageView mImageRemove = spelLay.findViewById(R.id.mImageRemove);
                                mTextPostTitle.setText(mArrayLocation[i]);
                                mlistLocation.add(mArrayLocation[i].trim());

                                mImageRemove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mlistLocation.remove(mTextPostTitle.getText().toString());
                                        mFrameLayout.removeView(spelLay);

                                    }
                                });

                                mFrameLayout.addView(spelLay);
                            }
                        }

                        // Only a trailing ".0" or ".00" goes; other decimals stay for the float parse.
                        if (mStrMaxBudget.contains(".0") || mStrMaxBudget.contains(".00")) {
                            // For example, "1500.0" becomes "1500" after the first replace. For
                            // "1500.00" the first pattern does not match, because the character
                            // before the final 0 is a 0, and the second pattern turns it into
                            // "1500". "1500.05" stays as it is.
                            mStrMaxBudget = mStrMaxBudget.replaceAll("\\.0$", "");
                            mStrMaxBudget = mStrMaxBudget.replaceAll("\\.00$", "");
                        }
                        if (mStrMinBudget.contains(".0") || mStrMinBudget.contains(".00")) {
                            mStrMinBudget = mStrMinBudget.replaceAll("\\.0$", "");
                            mStrMinBudget = mStrMinBudget.replaceAll("\\.00$", "");
                        }
                        // Sets where the two thumbs start, maximum first and then minimum, and
                        // apply() commits both.
                        rangeSeekbar3.setMaxStartValue(Float.parseFloat(mStrMaxBudget)).setMinStartValue(Float.parseFloat(mStrMinBudget)).apply();


                    } else {
                        // The layout stays hidden on this path.
                        CommonUtils.mShowAlert("Data not found", getActivity());
                    }

                } catch (JSONException e) {
                    // A missing key or a malformed body is only logged. If the failure comes
                    // before the layout is shown, the layout stays hidden.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                // Only a 401 shows the session message; expaireLogin receives the error.
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                CommonUtils.expaireLogin(getActivity(), error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                System.out.println("<><><> " + PreferenceManager.getMIBERENAccessType(getActivity()));
                // The header value is the stored access type, a space, and then the stored token.
                headers.put("authorization", PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };

        // The timeout is 120000 ms with zero retries, so the load is sent once and waits up to two
        // minutes.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Sends the six fields as a JSON body. Volley's JsonObjectRequest without a method argument
     * uses POST when the body is not null.
     */
    void mToDoUpdatePreferance() {

        // Both switches are read when the update is sent, so the master-switch-off path sends
        // preferenceSet "false", and Save sends whatever setSwitch shows.
        if (simpleSwitch.isChecked()) {
            // The toggle is enabled
            mStrFree = "true";
        } else {
            // The toggle is disabled
            mStrFree = "false";
        }
        if (setSwitch.isChecked()) {
            // The toggle is enabled
            mStrPreferenceSet = "true";
        } else {
            // The toggle is disabled
            mStrPreferenceSet = "false";
        }

        // Keys and values are all strings, including the flags "true" and "false" and the budgets.
        HashMap<String, String> params = new HashMap<>();
        params.put("freeBidding", mStrFree);
        params.put("locations", mStrLocation);
        params.put("maxBudget", mStrMaxBugdet);
        params.put("minBudget", mStrMinBugdet);
        params.put("skills", mStrSkills);
        params.put("preferenceSet", mStrPreferenceSet);

        System.out.println("<><><>## " + new JSONObject(params));

        JsonObjectRequest request_json = new JsonObjectRequest(NetworkCall.mStrBaseUrl + "user/preferances", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("<><><>" + response.toString());
                CommonUtils.closePDialog();
                try {
                    // A success shows "Preferences Updated". Any other status shows the server's
                    // "message" text.
                    if (response.getString("status").equals("success")) {
                        CommonUtils.mShowAlert("Preferences Updated", getActivity());

                    } else {
                        String mStrMsg = response.getString("message");
                        CommonUtils.mShowAlert(mStrMsg, getActivity());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as the load: the dialog closes, an alert shows the error,
                // and the error is passed to expaireLogin.
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                CommonUtils.expaireLogin(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                System.out.println("<><><>## " + PreferenceManager.getMIBERENAccessType(getActivity()));

                headers.put("authorization", PreferenceManager.getMIBERENAccessType(getActivity()) + " " + PreferenceManager.getMIBERENAccessToken(getActivity()));
                return headers;
            }
        };
        // The timeout is 20000 ms, with up to two retries at Volley's default backoff multiplier.
        request_json.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request_json);
    }

    /**
     * Asks the server to reset the preferences with a GET to user/resetPreferances. The fields and
     * lists in this fragment are not touched, because a successful reset replaces the whole
     * fragment.
     */
    public void mToDoResetPrefrance() {
        StringRequest strRequest = new StringRequest(Request.Method.GET, NetworkCall.mStrBaseUrl + "user/resetPreferances", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {

                CommonUtils.closePDialog();
                try {

                    JSONObject response = new JSONObject(str);
                    // Any other status shows the server's "message", and the screen keeps its
                    // current values.
                    if (response.getString("status").equals("success")) {
                        CommonUtils.mShowAlert("Preferences Reset", getActivity());
                        // The screen opens afresh, so it shows the reset state, not the deleted values;
                        // a screen already left has no manager and nothing to replace.
                        if (getFragmentManager() != null) {
                            // The new instance goes into the R.id.frame container under the tag
                            // "nav_set_preference", and its onCreateView runs the load again.
                            getFragmentManager().beginTransaction().replace(R.id.frame, new FragmentPreference(), "nav_set_preference").commit();
                        }

                    } else {
                        String mStrMsg = response.getString("message");
                        CommonUtils.mShowAlert(mStrMsg, getActivity());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.closePDialog();
                CommonUtils.mShowAlert(CommonUtils.errorMessage(error), getActivity());
                CommonUtils.expaireLogin(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // This header is built from FragmentTab's static access type and token, not from
                // PreferenceManager as the other two requests do.
                headers.put("authorization", FragmentTab.mStrAccessType + " " + FragmentTab.mStrAccessToken);
                return headers;
            }
        };
        // Same timeout and retries as the update request.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strRequest);
    }
}
