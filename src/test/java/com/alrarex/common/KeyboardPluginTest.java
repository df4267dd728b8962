/*
 * Drives the keyboard plugin registered as com_alrarex_common through CordovaHost and checks the
 * JSON message of each action's first result. The show and hide test also uses Robolectric's
 * shadow input method manager to check that the soft keyboard really changed state.
 */
package com.alrarex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.elnomex.estpwms.CordovaHost;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host,
     * plugins and callback counter.
     */
    private final CordovaHost host = new CordovaHost();

    /**
     * Passes an empty argument list and takes only the first result queued on the call's callback,
     * waiting up to five seconds for it.
     */
    private PluginResult call(String action) throws InterruptedException {
        return host.next(host.exec("com_alrarex_common", action, "[]"));
    }

    @Test
    public void initThenKeyboardIsNotVisible() throws Exception {
        assertEquals("{\"status\":\"initialized\",\"message\":\"Keyboard listener initialized\"}",
                call("keyboardInit").getMessage());
        assertEquals("{\"isVisible\":false}", call("keyboardIsVisible").getMessage());
    }

    @Test
    public void showThenHideTheSoftKeyboard() throws Exception {
        // The shadow records show and hide requests, so isSoftInputVisible checks the effect and
        // not only the message text.
        ShadowInputMethodManager imm = shadowOf((InputMethodManager)
                host.activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        assertEquals("{\"status\":\"shown\",\"message\":\"Keyboard shown successfully\"}",
                call("keyboardShow").getMessage());
        assertTrue(imm.isSoftInputVisible());
        assertEquals("{\"status\":\"hidden\",\"message\":\"Keyboard hidden successfully\"}",
                call("keyboardHide").getMessage());
        assertFalse(imm.isSoftInputVisible());
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // keyboardToggle is not an action the plugin accepts. getStatus gives an int, so the
        // expected status is compared by its ordinal.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("keyboardToggle").getStatus());
    }
}
