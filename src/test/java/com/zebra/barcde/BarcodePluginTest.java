/*
 * Drives the barcode plugin registered as plugin_zebra_barcode through CordovaHost, against the
 * scanner classes in which Scanner.pullTrigger plays a scan. Tests check the init and finish
 * guards, the NOT_READY answer before init, repeated scan results on one kept callback, and the
 * showToast argument check.
 */
package com.zebra.barcde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnomex.estpwms.CordovaHost;
import com.symbol.emdk.barcode.Scanner;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarcodePluginTest {
    private final CordovaHost host = new CordovaHost();

    /**
     * Returns the callback id without waiting, so a test can take several results queued on one
     * callback.
     */
    private String exec(String action, String args) throws InterruptedException {
        return host.exec("plugin_zebra_barcode", action, args);
    }

    /**
     * Takes only the first result's message; any later results stay queued on that callback.
     */
    private String call(String action) throws InterruptedException {
        return host.next(exec(action, "[]")).getMessage();
    }

    @Test
    public void scanBeforeInitIsNotReady() throws Exception {
        assertEquals("{\"barcode\":\"\",\"msg\":\"NOT_READY\"}", call("barcodeScan"));
    }

    @Test
    public void initOnceThenAlreadyUsed() throws Exception {
        assertEquals("{\"msg\":\"SUCCESS\"}", call("barcodeInit"));
        assertEquals("{\"msg\":\"ALREADY_USED\"}", call("barcodeInit"));
    }

    @Test
    public void scanKeepsItsCallbackForEachBarcodeRead() throws Exception {
        call("barcodeInit");
        String scan = exec("barcodeScan", "[]");
        PluginResult ready = host.next(scan);
        assertEquals("{\"barcode\":\"\",\"msg\":\"SCAN_READY\"}", ready.getMessage());
        // keepCallback tells Cordova to keep the JavaScript callback alive for the barcode results
        // that follow.
        assertTrue(ready.getKeepCallback());

        // pullTrigger reads only while a read is pending and clears that flag first. Both barcodes
        // arriving shows the plugin called read() again before the second pull.
        Scanner.pullTrigger("4006381333931");
        Scanner.pullTrigger("9780201633610");
        // Results queue in order on the one scan callback: first barcode, then second.
        assertEquals("{\"barcode\":\"4006381333931\",\"msg\":\"ok\"}", host.next(scan).getMessage());
        assertEquals("{\"barcode\":\"9780201633610\",\"msg\":\"ok\"}", host.next(scan).getMessage());
    }

    @Test
    public void finishReleasesTheScannerOnce() throws Exception {
        call("barcodeInit");
        String scan = exec("barcodeScan", "[]");
        // Drains SCAN_READY so that only later results could reach this callback's queue.
        host.next(scan);
        assertEquals("{\"msg\":\"SUCCESS\"}", call("barcodeScanFinish"));
        assertEquals("{\"msg\":\"ALREADY_FINISH\"}", call("barcodeScanFinish"));

        Scanner.pullTrigger("4006381333931");
        // poll() without a timeout checks the queue at once and gives null when no result was
        // added.
        assertNull(host.results(scan).poll());
    }

    @Test
    public void showToastShowsItsOneNonEmptyArgument() throws Exception {
        // The message of a string result is JSON-encoded, hence the quotes; ShadowToast reports
        // the text of the latest toast.
        assertEquals("\"hello\"", host.next(exec("showToast", "[\"hello\"]")).getMessage());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // An empty string is rejected with an ERROR status that carries the reason as its message.
        PluginResult empty = host.next(exec("showToast", "[\"\"]"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), empty.getStatus());
        assertEquals("\"Expected showToast one non-empty string argument.\"", empty.getMessage());
    }
}
