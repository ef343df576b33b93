/*
 * Dialog button listener that opens the URL held in a string resource with ACTION_VIEW, whichever
 * button was pressed.
 */
package app.settings.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.jallerex.smartfmc.R;

public class OpenUniverGeUrlListener implements DialogInterface.OnClickListener {

    public final SettingsFragment fragment;

    public OpenUniverGeUrlListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Uri uri = Uri.parse(fragment.getString(R.string.settings_univerge_dialog_url));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException if no installed app handles the URI.
        fragment.startActivity(intent);
    }
}
