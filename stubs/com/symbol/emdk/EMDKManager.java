/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {
	public interface EMDKListener {
		void onOpened(EMDKManager emdkManager);

		void onClosed();
	}

	public enum FEATURE_TYPE { BARCODE }

	private final BarcodeManager barcodeManager = new BarcodeManager();

	/** Answers at once; the manager opens later on the main thread, as on the device. */
	public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
		EMDKManager emdkManager = new EMDKManager();
		new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(emdkManager));
		return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
	}

	public Object getInstance(FEATURE_TYPE featureType) {
		return barcodeManager;
	}

	public void release() {
		barcodeManager.release();
	}
}
