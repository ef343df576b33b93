package jp.jallerex.smartfmc.shared;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityStartTest extends AppTest {

    @Test
    public void withoutActivationNumberLeadsToWelcomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activatedAndSetUpShowsMainScreenOnDialTab() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings_act_number", "09011112222")
                .putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        assertEquals(5, tabs.getMenu().size());
        assertEquals(R.id.bottom_navigation_dial, tabs.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder) instanceof app.dial.ui.DialFragment);
    }
}
