package com.elnomex.estpwms;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

/**
 * Cordova's plugin host for the app, started from config.xml as CordovaActivity.init() does,
 * which records each result that Cordova hands to the web view.
 */
public class CordovaHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    private final Map<String, BlockingQueue<PluginResult>> results = new ConcurrentHashMap<>();
    private final CordovaWebViewImpl webView;
    private int callbacks = 0;

    public CordovaHost() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        // Set before the engine is created and the web view initialised, so both read the changed
        // preferences.
        parser.getPreferences().set("ResolveServiceWorkerRequests", false);
        // Results are kept in per-callback queues in place of being delivered to JavaScript.
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences())) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results(callbackId).add(result);
            }
        };
        webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
    }

    /** Calls the plugin as the JavaScript bridge does, on a thread of its own with no looper; answers the call's callback id. */
    public String exec(String service, String action, String argsJson) throws InterruptedException {
        // Ids are the service plus a counter, e.g. com_alrarex_common1 then com_alrarex_common2,
        // unique within one host.
        String callbackId = service + (++callbacks);
        // join waits only for exec itself to return, not for work the plugin hands to other
        // threads; next covers that.
        Thread bridge = new Thread(() -> webView.getPluginManager().exec(service, action, callbackId, argsJson));
        bridge.start();
        bridge.join();
        // Runs what the plugin posted to the main looper, such as UI calls, before the results are
        // read.
        shadowOf(getMainLooper()).idle();
        return callbackId;
    }

    /** The next result on the callback, waited for while work on Cordova's thread pool ends. */
    public PluginResult next(String callbackId) throws InterruptedException {
        return results(callbackId).poll(5, TimeUnit.SECONDS);
    }

    public BlockingQueue<PluginResult> results(String callbackId) {
        // Created on first use by either side, so a result sent before anyone asks for it is kept.
        return results.computeIfAbsent(callbackId, id -> new LinkedBlockingQueue<>());
    }
}
