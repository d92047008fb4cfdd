/*
 * Stand-in for the Places SDK's autocomplete screen: the user types a city and confirms it; the
 * city goes back to the caller as the result.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {

    EditText mEditCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mEditCity = new EditText(this);
        mEditCity.setHint("City");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = mEditCity.getText().toString().trim();
                if (city.length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, city));
                    finish();
                }
            }
        });
        layout.addView(mEditCity);
        layout.addView(done);
        setContentView(layout);
    }
}
