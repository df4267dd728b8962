/*
 * Gives a Cordova web app four keyboard actions: init, show, hide and a visibility query. execute
 * routes each action name to a handler that replies through the CallbackContext, often after work
 * posted to the UI thread or to Cordova's thread pool. Visibility comes from a global-layout
 * listener on the activity's content view, which recomputes a shared flag whenever layout changes;
 * the query action only reads that flag. keyboardInit should run before keyboardIsVisible, because
 * the flag stays false until the listener has measured at least once.
 */
package com.alrarex.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class com_alrarex_common extends CordovaPlugin { 

  /**
   * Written by updateKeyboardStatus on the UI thread and read by handleKeyboardIsVisible on the
   * calling thread; false until the first measurement.
   */
  private boolean isKeyboardVisible = false;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  /**
   * The content view whose visible frame is measured; once non-null it also marks the listener as
   * installed, so the setup in initKeyboardListener runs only once.
   */
  private View rootView;

    /**
     * Each handled action returns true and answers its callback itself, often later and from
     * another thread.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d("com_alrarex_common", "execute called with action: " + action);
        switch(action) {
            case "keyboardShow":
                Log.d("com_alrarex_common", "handling keyboardShow");
                return handleKeyboardShow(callbackContext);
            case "keyboardHide":
                Log.d("com_alrarex_common", "handling keyboardHide");
                return handleKeyboardHide(callbackContext);
            case "keyboardIsVisible":
                Log.d("com_alrarex_common", "handling keyboardIsVisible");
                return handleKeyboardIsVisible(callbackContext);
            case "keyboardInit":
                Log.d("com_alrarex_common", "handling keyboardInit");
                return handleKeyboardInit(callbackContext);
            default:
                Log.d("com_alrarex_common", "unknown action: " + action);
        }

        // Cordova treats a false return as an unrecognized action and reports an error to the
        // caller.
        return false;
    }

    private boolean handleKeyboardInit(CallbackContext callbackContext) {
        // View lookups and listener registration happen on the UI thread, so setup and the first
        // measurement are posted there.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initKeyboardListener();
                    // Measures once right away so the flag is correct even if no layout pass
                    // follows the registration.
                    updateKeyboardStatus();  // Check initial state after setting up listener
                    
                    JSONObject result = new JSONObject();
                    result.put("status", "initialized");
                    result.put("message", "Keyboard listener initialized");
                    callbackContext.success(result);
                } catch (Exception e) {
                    Log.e("com_alrarex_common", "Error in handleKeyboardInit: " + e.getMessage());
                    callbackContext.error("Initialization failed: " + e.getMessage());
                }
            }
        });
        // True only means the action was accepted; success or error arrives when the posted
        // runnable finishes.
        return true;
    }
    

    /**
     * Compares the root view's height with the bottom of the visible window frame; the gap is the
     * space covered at the bottom of the screen. Leaves the flag unchanged before the listener is
     * set up.
     */
    private void updateKeyboardStatus() {
        if (rootView == null) return;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a screen height of 2000 and a visible bottom of 1200 give 800, above the 300
        // threshold (15%), so the keyboard counts as visible; a bottom of 1900 gives 100, below
        // it, so it counts as hidden.
        int keypadHeight = screenHeight - r.bottom;

        // Consider keyboard visible if keypad height is greater than 15% of screen height
        isKeyboardVisible = keypadHeight > screenHeight * 0.15;
    }

    private void initKeyboardListener() {
      if (rootView != null) return; // Already initialized

      rootView = cordova.getActivity().getWindow().getDecorView()
          .findViewById(android.R.id.content);

      layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
              updateKeyboardStatus();
          }
      };

      // Every later layout pass, including the resize when the keyboard opens or closes, refreshes
      // the flag.
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Replies at once with the stored flag as {isVisible: ...}. If the listener is missing it is
     * only scheduled on the UI thread, so this reply still carries the earlier value, which is
     * false on a first call.
     */
    private boolean handleKeyboardIsVisible(CallbackContext callbackContext) {
      // Make sure listener is initialized first
      if (rootView == null) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initKeyboardListener();
            }
        });
      } 

      try {
        JSONObject result = new JSONObject();
        result.put("isVisible", isKeyboardVisible);
        callbackContext.success(result);
      } catch (JSONException e) {
        Log.e("com_alrarex_common", "Error in handleKeyboardIsVisible: " + e.getMessage());
        callbackContext.error("Failed to check keyboard visibility: " + e.getMessage());
      }
      return true;
    }

    private boolean handleKeyboardHide(final CallbackContext callbackContext) {
        Log.d("com_alrarex_common", "handleKeyboardHide called");
        // Runs on Cordova's background pool; hideSoftInputFromWindow needs a window token, taken
        // from the focused view.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {   
                    InputMethodManager inputManager = (InputMethodManager) cordova.getActivity()                            
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With nothing focused, the decor view's token still identifies the activity
                    // window, so hiding can proceed.
                    View v = cordova.getActivity().getCurrentFocus();
                    if (v == null) {
                        v = cordova.getActivity().getWindow().getDecorView();
                    }

                    if (v != null) {
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        JSONObject result = new JSONObject();
                        result.put("status", "hidden");
                        result.put("message", "Keyboard hidden successfully");
                        callbackContext.success(result);
                    } else {
                        callbackContext.error("Unable to identify a window token");
                    }
                } catch (Exception e) {
                    Log.e("com_alrarex_common", "Error hiding keyboard: " + e.getMessage());
                    callbackContext.error("Failed to hide keyboard: " + e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * The reply {status: shown} is sent as soon as the toggle request returns without an
     * exception.
     */
    private boolean handleKeyboardShow(final CallbackContext callbackContext) {
      Log.d("com_alrarex_common", "handleKeyboardShow called");
      cordova.getThreadPool().execute(new Runnable() {
          public void run() {
              try {
                  InputMethodManager imm = (InputMethodManager) cordova.getActivity()
                      .getSystemService(Context.INPUT_METHOD_SERVICE);
                  
                  imm.toggleSoftInput(0, 
                                                   InputMethodManager.HIDE_IMPLICIT_ONLY);
                  
                  JSONObject result = new JSONObject();
                  result.put("status", "shown");
                  result.put("message", "Keyboard shown successfully");
                  callbackContext.success(result);
              } catch (Exception e) {
                  Log.e("com_alrarex_common", "Error showing keyboard: " + e.getMessage());
                  callbackContext.error("Failed to show keyboard: " + e.getMessage());
              }
          }
      });
      return true;
    }

    /**
     * Echoes a non-empty message back as {message: ...}; null or empty input gets an error reply
     * instead.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            try {
                JSONObject result = new JSONObject();
                result.put("message", message);
                callbackContext.success(result);
            } catch (JSONException e) {
                callbackContext.error("Failed to create response: " + e.getMessage());
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
