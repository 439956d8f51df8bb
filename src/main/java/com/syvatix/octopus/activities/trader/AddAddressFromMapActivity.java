/*
 * Inflates the add-address-from-map layout when the activity is created; the activity holds no
 * state and handles no input.
 */
package com.syvatix.octopus.activities.trader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvatix.octopus.R;

public class AddAddressFromMapActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_from_map);
    }
}
