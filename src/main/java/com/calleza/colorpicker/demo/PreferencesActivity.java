/*
 * Settings screen that builds its preference list from the act_pref resource as soon as the
 * activity is created.
 */
package com.calleza.colorpicker.demo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.calleza.colorpicker.R;

public class PreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.act_pref);
    }
}
