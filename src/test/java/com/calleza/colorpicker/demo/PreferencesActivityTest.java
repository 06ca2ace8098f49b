/*
 * Robolectric test of the preferences screen: it lists a single checkbox, unchecked at first; a
 * tap stores true under its key in the default shared preferences; and a freshly started activity
 * shows it checked.
 */
package com.calleza.colorpicker.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dorrino.photo.editor.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Before
    public void setUp() {
        Host.startProcess();
    }

    private PreferencesActivity start() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    @Test
    public void tapStoresThePreferenceAndANewStartShowsIt() {
        PreferencesActivity activity = start();
        ListView list = activity.getListView();
        assertEquals(1, list.getAdapter().getCount());
        CheckBoxPreference shown = (CheckBoxPreference) list.getAdapter().getItem(0);
        assertFalse(shown.isChecked());

        // Clicking the adapter's own view for row 0 goes through the list's item-click path, as a
        // user tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(shown.getKey(), false));
        // A second, newly built activity must read the state back from storage, not from the first
        // activity's objects.
        assertTrue(((CheckBoxPreference) start().getListView().getAdapter().getItem(0)).isChecked());
    }
}
