/*
 * Handles a successful update-check response. It records the check time, then compares the
 * response's latestVersion part by part with the string versionName returns, and runs the dialog
 * callback when latestVersion is newer. Errors are ignored.
 */
package app.settings.data;

import android.content.Context;
import android.text.TextUtils;

import app.api.callback.ResponseListener;

import jp.jallerex.smartfmc.shared.api.response.UpdateCheckResponse;

public class UpdateCheckResponseHandler implements ResponseListener {
    public final DialogViewModel dialogViewModel;
    public final Context context;
    public final DialogViewModel.DialogCallback callback;

    public UpdateCheckResponseHandler(DialogViewModel dialogViewModel, Context context, DialogViewModel.DialogCallback callback) {
        this.dialogViewModel = dialogViewModel;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(Object object) {
        // The time is saved before any version test, so it is recorded even when latestVersion is
        // empty.
        UpdateCheckResponse resp = (UpdateCheckResponse)object;
        ((SettingsStore) dialogViewModel.settingsStore).saveLastUpdateCheck();
        String latest = resp.latestVersion;
        boolean hasLatest = !TextUtils.isEmpty(latest);
        boolean updateAvailable = false;
        if (hasLatest) {
            // An update is available when the first of the three version parts that differs is greater
            String[] spl = latest.split("\\.");
            String[] cspl = a.b.k.s.versionName(context).split("\\.");
            // E.g. "1.2.9" against latest "1.3.0" ties on part 0 and finds 2 < 3 at part 1; equal
            // versions run through all three parts and stay false.
            int maxLength = 3;
            for(int i = 0; i < maxLength; ++i) {
                if (Integer.parseInt(cspl[i]) < Integer.parseInt(spl[i])) {
                    updateAvailable = true;
                    break;
                } else if (Integer.parseInt(cspl[i]) > Integer.parseInt(spl[i])) {
                    break;
                }
            }
        }
        if (updateAvailable) {
            this.callback.onAction();
        }
    }
}
