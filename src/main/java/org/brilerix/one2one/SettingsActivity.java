/*
 * The reader's settings: the preference screen of R.xml.preferences, whose values Settings reads.
 */
package org.brilerix.one2one;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
