/*
 * Button listener that cancels its dialog, which fires any cancel listener and then dismisses it.
 */
package app.settings.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(SettingsFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
