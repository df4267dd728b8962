/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk.barcode;

public class StatusData {
	public enum ScannerStates { IDLE, WAITING, SCANNING, DISABLED, ERROR }

	private final ScannerStates state;

	StatusData(ScannerStates state) {
		this.state = state;
	}

	public ScannerStates getState() {
		return state;
	}

	public String getFriendlyName() {
		return "Scanner";
	}
}
