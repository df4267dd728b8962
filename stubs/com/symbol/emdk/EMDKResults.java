/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk;

public class EMDKResults {
	public enum STATUS_CODE { SUCCESS }

	public final STATUS_CODE statusCode;

	EMDKResults(STATUS_CODE statusCode) {
		this.statusCode = statusCode;
	}
}
