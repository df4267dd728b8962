/*
 * Connects a Cordova web app to a Zebra device's built-in barcode scanner through the EMDK
 * library. barcodeInit asks EMDK for a manager; when EMDK calls onOpened, the plugin fetches the
 * BarcodeManager, takes the default scanner, registers itself for data and status events and
 * enables it. Each time the scanner reports IDLE the plugin submits a new read, so scanning stays
 * armed. barcodeScan stores a kept-alive JS callback, and onData pushes every decoded barcode to
 * it as {barcode, msg}; barcodeScanFinish releases EMDK and drops that callback.
 */
package com.zebra.barcde;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class plugin_zebra_barcode extends CordovaPlugin implements
	EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener {
	/**
	 * Set in onOpened and cleared on release; whether it is null decides the replies of
	 * barcodeInit, barcodeScan and barcodeScanFinish.
	 */
	private EMDKManager emdkManager = null;
	private BarcodeManager barcodeManager = null;
	private Scanner scanner = null;
	private boolean applyScannerConfiguration = false;
	private boolean scanInProgress = false;
	private final Object lock = new Object();
	/**
	 * Kept open across results so that one barcodeScan call receives every later scan; while null,
	 * decoded barcodes are not sent anywhere.
	 */
	private CallbackContext mJsCallback;
	private String statusString = "";
	private boolean extScannerDisconnected = false;

	ClipboardManager clipBoardManager = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		switch (action) {
			case "barcodeInit":
				return handleBarcodeInit(callbackContext);
			case "barcodeScan":
				return handleBarcodeScan(callbackContext);
			case "barcodeScanFinish":
				return handleBarcodeFinish(callbackContext);
			case "showToast":
				// args.getString(0) throws JSONException when the argument is absent, and that
				// exception propagates out of execute.
				showToast(args.getString(0), callbackContext);
		}

		return false;
	}

	/**
	 * Shows the toast on the UI thread but answers success immediately with the same text.
	 */
	private void showToast(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			
			cordova.getActivity().runOnUiThread(() -> Toast.makeText(cordova.getContext(), message, Toast.LENGTH_SHORT).show());

            callbackContext.success(message);
        } else {
            callbackContext.error("Expected showToast one non-empty string argument.");
        }
		
	}

	/**
	 * When a manager is already held, replies ALREADY_USED without making a new request.
	 */
	private boolean handleBarcodeInit(CallbackContext callbackContext) {
		if(emdkManager != null){
			callbackContext.success(createMsg("ALREADY_USED"));
			return true;
		}
		
		cordova.getActivity().runOnUiThread(() -> {
			try {
				// Only requests the manager: SUCCESS here means EMDK accepted the request, while
				// the scanner is set up later in onOpened. An exception, for example on a device
				// without EMDK, yields NOT_SUPPORTED.
				EMDKResults results = EMDKManager.getEMDKManager(cordova.getContext(), this);
				if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
					callbackContext.error(createMsg("FAIL"));
				} else {
					callbackContext.success(createMsg("SUCCESS"));
				}
			} catch (Exception e) {
				callbackContext.error(createMsg("NOT_SUPPORTED"));
			}
		});
		return true;
	}

	private boolean handleBarcodeScan(CallbackContext callbackContext) {
		
		// Replaces any earlier scan callback, so only the latest barcodeScan call receives
		// barcodes.
		mJsCallback = callbackContext;
		try {
			String retStr ="SCAN_READY";
            // NOT_READY is reported while no manager has arrived, yet the callback is still kept
            // for later data.
            if(emdkManager == null){
                retStr = "NOT_READY";
            }   

			JSONObject json = new JSONObject();
			json.put("barcode", "");
			json.put("msg", retStr);
			
			PluginResult result = new PluginResult(PluginResult.Status.OK, json);
			// Keeping the callback lets barcode results follow this first readiness message on the
			// same callback.
			result.setKeepCallback(true);
			if (mJsCallback != null) {
				mJsCallback.sendPluginResult(result);
			}		

		} catch (JSONException e) {
			Log.e("Barcode", "JSON error: " + e.getMessage());
		}		
		
		return true;
	}

	/**
	 * Releases the manager if one is held; either way the scan callback is cleared, so no further
	 * barcodes reach JavaScript.
	 */
	private boolean handleBarcodeFinish(CallbackContext callbackContext) {
		if(emdkManager != null){
			emdkManager.release();
			emdkManager = null;
			callbackContext.success(createMsg("SUCCESS"));
		}
		else{
			callbackContext.success(createMsg("ALREADY_FINISH"));
		}
		
		mJsCallback = null;
		return true;
	}

	/**
	 * Called by EMDK once the manager is ready; the order matters because initScanner needs the
	 * BarcodeManager set by initBarcodeManager.
	 */
	@Override
	public void onOpened(EMDKManager emdkManager) {
		updateStatus("OPEN ..................");
        this.emdkManager = emdkManager;
		initBarcodeManager();
		initScanner();
	}

	/**
	 * Releases and clears the manager when EMDK closes it, so a later barcodeInit requests a new
	 * one.
	 */
	@Override
	public void onClosed() {
		if (emdkManager != null) {
			
			// Release the EMDK manager resources
			emdkManager.release();
			emdkManager = null;
    	}
	}


	private void initBarcodeManager(){
		barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
		// Add connection listener
		if (barcodeManager != null) {
			barcodeManager.addConnectionListener(this);
		}
	}

	/**
	 * Takes the default scanner and registers this plugin for data and status callbacks before
	 * enabling it. If enable throws, the error is logged and the scanner stays registered but not
	 * enabled.
	 */
	private void initScanner() {
		
		if (barcodeManager != null) {

			scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);

			if (scanner != null) {

				scanner.addDataListener(this);
				scanner.addStatusListener(this);

				try {

					scanner.enable();
					applyScannerConfiguration = true;
					
				} catch (ScannerException e) {
					Log.e("Barcode", "Scanner enable failed: " + e.getMessage());
				}

			}
		}
	}


	@Override
	public void onData(ScanDataCollection scanDataCollection) {
		// Only successful collections are forwarded; a collection may carry several barcodes, each
		// sent as a separate result.
		if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {

			ArrayList<ScanDataCollection.ScanData> dataList = scanDataCollection.getScanData();

			for (ScanDataCollection.ScanData data : dataList) {

				try {
					// JSON 객체 생성
					JSONObject json = new JSONObject();
					json.put("barcode", data.getData());
					json.put("msg", "ok");
					
					Log.d("TLOG", "RECV: " + data.getData());
					// PluginResult 생성
					PluginResult result = new PluginResult(PluginResult.Status.OK, json);
					result.setKeepCallback(true);		
					if (mJsCallback != null) {
						mJsCallback.sendPluginResult(result);
						Log.d("TLOG", "SEND BARCOCEE: " + data.getData());
					}
					
				} catch (JSONException e) {
					Log.e("Barcode", "JSON error: " + e.getMessage());
				}

			}
		}
		// Cleared after every data event, successful or not.
		scanInProgress = false;

	}

	/**
	 * Turns scanner states into log lines; only IDLE acts, by starting the next read.
	 */
	@Override
	public void onStatus(StatusData statusData) {

		StatusData.ScannerStates state = statusData.getState();
		switch (state) {
			// Scanner is IDLE
			case IDLE:
				statusString = statusData.getFriendlyName() + " is enabled and idle...";
				updateStatus(statusString);

				// Submit a new read.
				if(scanner != null){
					// A read is submitted only when none is pending, so repeated IDLE events do
					// not stack reads; this re-arms the scanner after each scan.
					if (!scanner.isReadPending()) {
						try {
							statusString = "Scanner RE SET scanner.read...";
							scanner.read();
						} catch (ScannerException e) {
							updateStatus(e.getMessage());
						}
					}
				}

				break;
			// Scanner is waiting for the trigger
			case WAITING:
				statusString = "Scanner is waiting for trigger press...";
				updateStatus(statusString);

				break;

			// Scanner is scanning
			case SCANNING:
				statusString = "Scanning...";
				updateStatus(statusString);

				break;

			// Scanner is disabled
			case DISABLED:
				statusString = statusData.getFriendlyName() + " is disabled.";
				updateStatus(statusString);
				break;
			// Scanning has stopped due to an error
			case ERROR:
				statusString = "An error has occurred.";
				updateStatus(statusString);
				break;

			default:
				break;
		}
	}

	@Override
	public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState) {
		
		// Only the CONNECTED case logs anything; a disconnect changes nothing.
		synchronized (lock) {
			if (connectionState == BarcodeManager.ConnectionState.CONNECTED) {
				statusString = "onConnectionChange ConnectionState.CONNECTED...";
				updateStatus(statusString);
			} else if (connectionState == BarcodeManager.ConnectionState.DISCONNECTED) {

			}
		}
	}

	/**
	 * Status text goes only to the debug log under the TLOG tag.
	 */
	private void updateStatus(String status) {
		Log.d("TLOG", status);
	}

	/**
	 * Wraps a status word as {msg: ...}; if the put fails, an empty object is returned.
	 */
	private JSONObject createMsg(String msg){
		JSONObject json = new JSONObject();
			try {
				json.put("msg", msg); 
			} catch (JSONException e) {
					
			}
		return json;
	}

	/**
	 * Registers, once per plugin instance, a clipboard listener that forwards each new text clip
	 * to the given callback in the same {barcode, msg} shape as scanner data.
	 */
	private void initClipManager(CallbackContext callbackContext) {
		Activity activity = cordova.getActivity();
		
		if (clipBoardManager == null) {
			Log.d("TLOG", "plugin_hkt_barcode initClipManager ");
			clipBoardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

			clipBoardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

				@Override
				public void onPrimaryClipChanged() {
					// requireNonNull throws if the clipboard has no primary clip; a clip whose
					// first item has no text is ignored.
					CharSequence copiedString = Objects.requireNonNull(clipBoardManager.getPrimaryClip()).getItemAt(0)
							.getText();
					if (copiedString != null) {

						Log.d("TLOG", "plugin_hkt_barcode initClipManager " + copiedString);

						try {
							// JSON 객체 생성
							JSONObject json = new JSONObject();
							json.put("barcode", copiedString);
							json.put("msg", "ok");

							// PluginResult 생성
							PluginResult result = new PluginResult(PluginResult.Status.OK, json);
							result.setKeepCallback(true);
							if (callbackContext != null) {
								callbackContext.sendPluginResult(result);
								Log.d("TLOG", "SEND BARCOCEE: "+ copiedString);
							}
							
						} catch (JSONException e) {
							Log.e("Barcode", "JSON error: " + e.getMessage());
						}

					}
				}
			});
		}
	}
}
