package jp.jallerex.smartfmc.setting;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpManualTest extends AppTest {

    @Test
    public void eachHelpButtonOpensItsManual() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        int[] buttons = {R.id.help_button_user_manual, R.id.help_button_admin_manual, R.id.help_button_sync_manual};
        int[] titles = {R.string.title_activity_user_manual, R.string.title_activity_admin_manual, R.string.title_activity_sync_manual};
        String[] pages = {"manual/user.html", "manual/admin.html", "manual/sync.html"};
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(help).getNextStartedActivity();
            assertEquals(ManualActivity.class.getName(), intent.getComponent().getClassName());

            ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
            String title = app.getString(titles[i]);
            assertEquals(title, ((Toolbar) manual.findViewById(R.id.manual_toolbar)).getTitle().toString());
            WebView page = manual.findViewById(R.id.manual_webview);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            // The page is shipped with the app and carries the same title.
            try (InputStream in = app.getAssets().open(pages[i])) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
            }
        }
    }
}
