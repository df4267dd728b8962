/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk.barcode;

public class BarcodeManager {
	public interface ScannerConnectionListener {
		void onConnectionChange(ScannerInfo scannerInfo, ConnectionState connectionState);
	}

	public enum DeviceIdentifier { DEFAULT }

	public enum ConnectionState { CONNECTED, DISCONNECTED }

	private final Scanner scanner = new Scanner();

	/** The built-in scanner stays connected: no connection change is ever reported. */
	public void addConnectionListener(ScannerConnectionListener listener) {
	}

	public Scanner getDevice(DeviceIdentifier deviceIdentifier) {
		return scanner;
	}

	public void release() {
		scanner.disable();
	}
}
