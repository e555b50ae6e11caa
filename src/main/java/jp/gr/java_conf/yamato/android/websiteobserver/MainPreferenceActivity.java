/*
 * Shows the app's settings screen: onCreate adds a SettingsFragment as the whole window content,
 * and that fragment points the preference manager at a named shared-preferences file before
 * inflating the preference tree from XML, so the settings it shows are read from and written to
 * that file.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public class MainPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsFragment fragment = new MainPreferenceActivity.SettingsFragment();

        // Display the fragment as the main content.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // This must run before addPreferencesFromResource, so that the inflated preferences
            // bind to this named file and not to the default one.
            getPreferenceManager().setSharedPreferencesName("website_observer_preferences");
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
