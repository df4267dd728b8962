/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {
	public class ScanData {
		private final String data;

		ScanData(String data) {
			this.data = data;
		}

		public String getData() {
			return data;
		}
	}

	private final ArrayList<ScanData> scanData = new ArrayList<>();

	ScanDataCollection(String barcode) {
		scanData.add(new ScanData(barcode));
	}

	public ScannerResults getResult() {
		return ScannerResults.SUCCESS;
	}

	public ArrayList<ScanData> getScanData() {
		return scanData;
	}
}
