/*
 * Uploads the current settings, commands and call options as one XML document and reports the
 * outcome through UploadCallback. uploadSettings fills a ConfigXmlBuilder from the settings store
 * and the given lists, serialises it without an XML declaration and sends it to the API service. A
 * successful response caches the returned download key and an expiry date ten days ahead.
 * toCommandType gives the type code that each call option is sent with.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;
import app.settings.data.UpdateChecker;
import app.api.callback.ConfigXmlBuilder;
import app.api.callback.ResponseListener;
import app.api.callback.UploadSettingCallback;
import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.api.response.UploadSettingResponse;

public class UploadSettingsViewModel extends AndroidViewModel {

    public SettingsAccessor settingsStore;
    public UpdateChecker updateChecker;
    public CallOptionRepository callOptionRepository;
    /**
     * The pattern comes from a string resource and formats the expiry date in the Japanese locale;
     * SimpleDateFormat is not thread-safe, so one instance must not format on two threads at once.
     */
    public SimpleDateFormat dateFormat;

    public interface UploadCallback {
        void onUploaded(boolean success, String message);
    }

    public UploadSettingsViewModel(Application application) {
        super(application);
        this.settingsStore = new SettingsStore(application);
        this.updateChecker = new CommandRepository(application);
        this.callOptionRepository = new CallOptionRepository(application);
        this.dateFormat = new SimpleDateFormat(application.getString(R.string.upload_settings_text_expiration), Locale.JAPAN);
    }

    /**
     * Null lists are skipped, so only the three base settings are sent. Commands always go out
     * with kind "4" and enabled "1". Call options go out with the type code that
     * Command.getType() reads back and their own enabled flag, with an empty target and category.
     */
    public void uploadSettings(final Context context, List<Command2> commands, List<CallOption> options, final UploadCallback callback) {
        ConfigXmlBuilder builder = new ConfigXmlBuilder();
        builder.addElement("pbx_num", ((SettingsStore) this.settingsStore).getPbxNumber());
        builder.addElement("outline_command", ((SettingsStore) this.settingsStore).getOutlineCommand());
        // Sent as "1" or "0"; an unset switch counts as on, so it sends "1".
        builder.addElement("add_sharp", ((SettingsStore) this.settingsStore).isAddSharp() ? "1": "0");
        if (commands != null) {
            for(Command2 command : commands) {
                builder.addCommand(command.commandName, "4", command.prefixNumber, command.postfixNumber, command.targetNumber, command.commandCategory, "1");
            }
        }
        if (options != null) {
            for(CallOption option : options) {
                builder.addCommand(option.name, toCommandType(option.kind), option.number, option.prefix, "", "", option.enabled ? "1": "0");
            }
        }
        // The root, filled by the calls above, is attached to the document only now, after all its
        // children are in place.
        builder.document.appendChild(builder.rootElement);
        // Stays null if serialising throws, and the request is then sent with a null config.
        String config = null;
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(builder.document);
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
            config = writer.toString();
        } catch (TransformerException e) {
        }

        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                UploadSettingResponse resp = (UploadSettingResponse) object;
                if (resp.isSuccess()) {
                    // Cache the download key and its expiry date, ten days ahead
                    PreferenceManager.getDefaultSharedPreferences(((SettingsStore) UploadSettingsViewModel.this.settingsStore).context).edit().putString("RfhjdmRrRGs5jviBftEv", resp.downloadKey).apply();

                    Calendar cal = Calendar.getInstance();
                    // E.g. an upload on the 25th of a 30-day month gives an expiry on the 5th of
                    // the next month, as Calendar rolls the month over.
                    cal.add(Calendar.DAY_OF_MONTH, 10);
                    String expiry = UploadSettingsViewModel.this.dateFormat.format(cal.getTime());
                    // Saved with its own apply() after the key, under a separate fixed key.
                    PreferenceManager.getDefaultSharedPreferences(((SettingsStore) UploadSettingsViewModel.this.settingsStore).context).edit().putString("eZBj84LCDWpYhaN5uEpi", expiry).apply();
                }

                // message stays null when messageId is empty or is not "0", "1" or "2".
                String message = null;
                if (!TextUtils.isEmpty(resp.messageId)) {
                    switch(resp.messageId) {
                        case "0":
                            message = context.getString(R.string.api_message_upload_success_0);
                            break;
                        case "1":
                            message = context.getString(R.string.api_message_upload_invalid_request_1);
                            break;
                        case "2":
                            message = context.getString(R.string.api_message_upload_db_error_2);
                            break;
                    }
                }
                // Success comes from isSuccess and the message from messageId, each read on its
                // own.
                callback.onUploaded(resp.isSuccess(), message);
            }

            @Override
            public void onError(String msg) {
                // Failures reported by UploadSettingCallback reach the caller as false, with their
                // message unchanged.
                callback.onUploaded(false, msg);
            }
        };


        // The request carries a client name, a key and the XML; the call is enqueued with an
        // UploadSettingCallback wrapping responseListener.
        a.b.k.s.apiService().uploadSetting("SmartFMC Pro Android", "YOUR_API_KEY", config).enqueue(new UploadSettingCallback(responseListener, context));
    }

    /**
     * The kind as the type code that Command.getType() reads back: "1" extension, "2" external
     * normal, "3" external PBX ("4" is taken by commands).
     */
    public static String toCommandType(CallOption.CallOptionKind kind) {
        // A null kind makes this switch throw NullPointerException; every kind other than
        // EXTENSION and EXTERNAL_NORMAL falls to the default.
        switch (kind) {
            case EXTENSION:
                return "1";
            case EXTERNAL_NORMAL:
                return "2";
            default:
                return "3";
        }
    }

    public boolean isActNumberSet() {
        // Any non-empty stored act number counts as set.
        return ((SettingsStore) this.settingsStore).hasActNumber();
    }

}
