/*
 * Shows the add-new-payment layout, with no logic of its own.
 */
package com.syvatix.octopus.activities.users;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvatix.octopus.R;

public class AddNewPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_payment);
    }
}
