/*
 * Static helpers shared by several screens. They build a Retrofit client for ApiService and read
 * the installed version name and the line-1 phone number. They also turn stored commands into the
 * grouped dial list, filter contacts by a search text, and show the common alert dialogs and
 * toast. No state is kept between calls, and each apiService() call builds a new Retrofit
 * instance, so a changed base URL property takes effect on the next call.
 */
package a.b.k;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.api.callback.ApiService;
import app.contact.ContactItem;
import app.settings.data.DialEntry;
import app.settings.ui.Command2;

import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.jallerex.smartfmc.R;
import retrofit2.Retrofit;

/**
 * The app's static helpers: the API client, device and app facts, list building and the notices
 * that several screens share.
 */
public class s {

    /**
     * The API client. Its base URL is the system property smartfmc.api.base_url, by default the
     * settings-server stand-in on this machine. Answers are delivered on the main thread, as
     * Retrofit does on a device.
     */
    public static ApiService apiService() {
        // With exceptionOnUnreadXml turned off, the ResultTypeAdapter subclasses skip unknown
        // attributes, elements and text in an answer instead of throwing IOException. The property
        // is read each time this runs.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("smartfmc.api.base_url", "http://127.0.0.1:8080/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(TikXmlConverterFactory.create(new TikXml.Builder().exceptionOnUnreadXml(false).build()))
                .build()
                .create(ApiService.class);
    }

    /**
     * The installed version name, such as "1.0.0".
     */
    public static String versionName(Context context) {
        // NameNotFoundException is rethrown as the unchecked IllegalStateException, so callers
        // need no try block.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's phone number, or "3cDketP3qUW" when the permission from d0() is not granted
     * (ActivationFragment checks for that value).
     */
    public static String g0(Context context) {
        // The permission check comes first so that TelephonyManager is never asked without it.
        // Whatever getLine1Number reports is returned as is, and that can be null or empty when no
        // number is known.
        if (ContextCompat.checkSelfPermission(context, d0()) != PackageManager.PERMISSION_GRANTED) {
            return "3cDketP3qUW";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * The single place that names the permission g0 checks.
     */
    public static String d0() {
        return Manifest.permission.READ_PHONE_NUMBERS;
    }

    /**
     * One type-1 header per category, in the order categories first appear, each followed by its
     * commands as type-0 entries.
     */
    public static List<DialEntry> dialEntries(List<Command2> commands) {
        // LinkedHashMap keeps categories in order of first appearance, and a null category becomes
        // a key of its own. For example, Forward(Transfer), Pickup(Group), Cancel(Transfer) group
        // as Transfer:[Forward, Cancel], Group:[Pickup], so Cancel joins Transfer even though
        // Group came between them.
        Map<String, List<Command2>> byCategory = new LinkedHashMap<>();
        for (Command2 command : commands) {
            List<Command2> group = byCategory.get(command.commandCategory);
            if (group == null) {
                group = new ArrayList<>();
                byCategory.put(command.commandCategory, group);
            }
            group.add(command);
        }
        // Headers carry the category name, type 1 and no command, while entries carry the command
        // name, type 0 and the command itself. The example above gives Transfer, Forward, Cancel,
        // Group, Pickup, and an empty input gives an empty list.
        List<DialEntry> entries = new ArrayList<>();
        for (Map.Entry<String, List<Command2>> category : byCategory.entrySet()) {
            entries.add(new DialEntry(category.getKey(), 1, null));
            for (Command2 command : category.getValue()) {
                entries.add(new DialEntry(command.commandName, 0, command));
            }
        }
        return entries;
    }

    /**
     * The contacts whose name, phonetic name or company contains the query, ignoring case. An
     * empty query matches every contact; contacts not loaded yet (null) match none.
     */
    public static List<ContactItem> searchContacts(String query, List<ContactItem> contacts) {
        // A new list is always returned, never the input list.
        List<ContactItem> result = new ArrayList<>();
        if (contacts == null) {
            return result;
        }
        // Locale.ROOT keeps lower-casing the same under any device locale. An empty query
        // short-circuits the test below, so every contact passes, even one whose fields are all
        // null.
        String q = TextUtils.isEmpty(query) ? "" : query.toLowerCase(Locale.ROOT);
        for (ContactItem contact : contacts) {
            // Null fields are skipped rather than matched. For example, the query "TA" becomes
            // "ta" and matches "Taro" through name even when company is null.
            if (q.isEmpty()
                    || (contact.name != null && contact.name.toLowerCase(Locale.ROOT).contains(q))
                    || (contact.phoneticName != null && contact.phoneticName.toLowerCase(Locale.ROOT).contains(q))
                    || (contact.company != null && contact.company.toLowerCase(Locale.ROOT).contains(q))) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Notice: the app is not activated.
     */
    public static void showNotActivatedNotice(Context context) {
        notice(context, R.string.notice_not_activated_title, R.string.notice_not_activated_message);
    }

    /**
     * Notice: no PBX number is set.
     */
    public static void showNoPbxNumberNotice(Context context) {
        notice(context, R.string.notice_no_pbx_number_title, R.string.notice_no_pbx_number_message);
    }

    /**
     * Notice: the phone permission was denied, so activation cannot read the number.
     */
    public static void showPhonePermissionDeniedNotice(Activity activity) {
        notice(activity, R.string.notice_phone_permission_denied_title, R.string.notice_phone_permission_denied_message);
    }

    /**
     * The migration dialog: OK runs okListener, cancel only closes it.
     */
    public static void showMigrationDialog(Context context, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.notice_migration_title)
                .setMessage(R.string.notice_migration_message)
                .setPositiveButton(R.string.dialog_fragment_button_label_text_ok, okListener)
                .setNegativeButton(R.string.dialog_fragment_button_label_text_cancel, null)
                .show();
    }

    /**
     * Opens the introduction page in the browser.
     */
    public static void openIntroduction(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW
        // for this URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.notice_introduction_url))));
    }

    /**
     * The activation screen's read button: explains what activation sends.
     */
    public static void showActivationReadNotice(Context context) {
        notice(context, R.string.notice_activation_read_title, R.string.notice_activation_read_message);
    }

    /**
     * Shared body of the plain notices. The OK button has no listener, so tapping it only
     * dismisses the dialog.
     */
    private static void notice(Context context, int title, int message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null)
                .show();
    }

    /**
     * The update dialog's "later" button: the dialog closes and a toast says the update can be
     * downloaded later (the next check comes after the usual interval).
     */
    public static void showUpdateLaterMessage(Activity activity) {
        Toast.makeText(activity, R.string.notice_update_later_message, Toast.LENGTH_LONG).show();
    }
}
