/*
 * Calls PhoneDialer directly on a bare activity to check dial strings for combinations the screen
 * tests do not take; each result is the tel: body of the started ACTION_CALL intent.
 */
package app.settings.data;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.settings.ui.CallOption;
import jp.jallerex.smartfmc.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Dial-string branches PlaceCallTest does not take; dialer built as the app does (PBX "0501", outline "9"). */
public class PhoneDialerTest extends AppTest {

    /**
     * A fresh activity for every dial keeps the started intents of separate calls from mixing.
     */
    private String dial(boolean addSharp, String number, PhoneDialer.DialMode mode, CallOption option) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PhoneDialer(addSharp, "0501", "9").dial(activity, number, mode, option);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void extensionWithoutSharpOrWithoutLeadingZero() {
        // With add-sharp off, no # is appended. With it on, 1234 still gets no # and no outline 9,
        // since it does not start with 0.
        assertEquals("0501,90312345678", dial(false, "0312345678", PhoneDialer.DialMode.EXTENSION_CALL, null));
        assertEquals("0501,1234", dial(true, "1234", PhoneDialer.DialMode.EXTENSION_CALL, null));
    }

    @Test
    public void optionTakesTheOutlineCommandOnlyWhenExternalNormalAndSharpOnlyForALeadingZero() {
        CallOption pbx = new CallOption("p", "186", "", CallOption.CallOptionKind.EXTERNAL_PBX, true);
        CallOption extension = new CallOption("e", "77", "2", CallOption.CallOptionKind.EXTENSION, true);
        // An EXTERNAL_PBX option skips outline 9, but a number starting with 0 still gets #. An
        // EXTENSION option on 1234 gives 77, the number, 2 and no #.
        assertEquals("0501,1860312345678#", dial(true, "0312345678", PhoneDialer.DialMode.OPTION_CALL, pbx));
        assertEquals("0501,7712342", dial(true, "1234", PhoneDialer.DialMode.OPTION_CALL, extension));
    }
}
