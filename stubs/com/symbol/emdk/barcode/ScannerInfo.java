/* Stand-in for Zebra's EMDK scanner device, which is not served: see README. */
package com.symbol.emdk.barcode;

public class ScannerInfo {
}
