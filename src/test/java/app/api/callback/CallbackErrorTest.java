/*
 * Sends the four ApiService calls through their callbacks to a local address and compares the text
 * each callback reports. callAll points s.apiService() at a base URL through the system property,
 * enqueues all four calls and waits until every listener has written into errors. Afterwards the
 * property is cleared, so later tests get the default URL. One test answers every request with
 * HTTP 500; the other uses a port that was just closed, so the connection is refused.
 */
package app.api.callback;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.TreeMap;

import a.b.k.s;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static org.junit.Assert.assertEquals;

/** The four calls' callbacks: an HTTP error gives the server-error text, no connection the network-error text. */
public class CallbackErrorTest extends AppTest {
    /**
     * A TreeMap keeps its keys sorted, so toString lists activation, download, update_check,
     * upload in any order the answers arrive.
     */
    private final Map<String, String> errors = new TreeMap<>();

    private ResponseListener into(String call) {
        return new ResponseListener() {
            @Override public void onError(String message) { errors.put(call, message); }
            // A success also counts as an answer, so waitFor still ends and the assertion shows
            // "success" for that call.
            @Override public void onSuccess(Object response) { errors.put(call, "success"); }
        };
    }

    /** Sends all four requests to the given base URL and waits for their four answers. */
    private Map<String, String> callAll(String baseUrl) throws InterruptedException {
        System.setProperty("smartfmc.api.base_url", baseUrl);
        try {
            // This must come after setProperty, because apiService reads the base URL when it
            // builds the client.
            ApiService api = s.apiService();
            api.doneActivation("09011112222", "", "SmartFMC Pro Android", "k", "1.0.0", "m", "15").enqueue(new ActivationCallback(into("activation"), app));
            api.downloadSetting("SmartFMC Pro Android", "k", "12345678").enqueue(new DownloadSettingCallback(into("download"), app));
            api.uploadSetting("SmartFMC Pro Android", "k", "<config/>").enqueue(new UploadSettingCallback(into("upload"), app));
            api.updateCheck("SmartFMC Pro Android", "09011112222", "1.0.0").enqueue(new UpdateCheckCallback(into("update_check"), app));
            waitFor(() -> errors.size() == 4);
            return errors;
        } finally {
            System.clearProperty("smartfmc.api.base_url");
        }
    }

    @Test
    public void httpErrorGivesTheServerErrorText() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Activation reports its own server-error text, while the other three share the
            // setting text.
            String setting = app.getString(R.string.api_message_common_setting_server_error);
            assertEquals("{activation=" + app.getString(R.string.api_message_common_activation_server_error) + ", download=" + setting
                            + ", update_check=" + setting + ", upload=" + setting + "}",
                    callAll("http://127.0.0.1:" + failing.getAddress().getPort() + "/").toString());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void connectionFailureGivesTheNetworkErrorText() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port. Closing the socket at once leaves a port nothing
        // listens on, so every connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String network = app.getString(R.string.api_message_common_network_error);
        assertEquals("{activation=" + network + ", download=" + network + ", update_check=" + network + ", upload=" + network + "}",
                callAll("http://127.0.0.1:" + closedPort + "/").toString());
    }
}
