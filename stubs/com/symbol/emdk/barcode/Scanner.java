/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class Scanner {
	public interface DataListener {
		void onData(ScanDataCollection scanDataCollection);
	}

	public interface StatusListener {
		void onStatus(StatusData statusData);
	}

	private static final List<Scanner> enabledScanners = new ArrayList<>();

	private final List<DataListener> dataListeners = new ArrayList<>();
	private final List<StatusListener> statusListeners = new ArrayList<>();
	private boolean readPending = false;

	public void addDataListener(DataListener listener) {
		dataListeners.add(listener);
	}

	public void addStatusListener(StatusListener listener) {
		statusListeners.add(listener);
	}

	public void enable() throws ScannerException {
		enabledScanners.add(this);
		reportIdle();
	}

	/**
	 * Package-private here, so only BarcodeManager.release() disables it; in EMDK, disable() is
	 * public and can throw ScannerException.
	 */
	void disable() {
		enabledScanners.remove(this);
		readPending = false;
	}

	public boolean isReadPending() {
		return readPending;
	}

	public void read() throws ScannerException {
		if (!enabledScanners.contains(this)) {
			throw new ScannerException("Scanner is not enabled");
		}
		readPending = true;
	}

	/** Plays a trigger pull: each enabled scanner with a pending read reads the barcode. */
	public static void pullTrigger(String barcode) {
		for (Scanner scanner : new ArrayList<>(enabledScanners)) {
			if (scanner.readPending) {
				scanner.readPending = false;
				ScanDataCollection scanDataCollection = new ScanDataCollection(barcode);
				for (DataListener listener : scanner.dataListeners) {
					listener.onData(scanDataCollection);
				}
				scanner.reportIdle();
			}
		}
	}

	private void reportIdle() {
		StatusData statusData = new StatusData(StatusData.ScannerStates.IDLE);
		for (StatusListener listener : statusListeners) {
			listener.onStatus(statusData);
		}
	}
}
