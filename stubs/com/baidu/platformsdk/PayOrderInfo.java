/* Stand-in for the Baidu pay SDK's order: it keeps what the channel code sets. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	public String cooperatorOrderSerial, productName;
	public long totalPriceCent;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setTotalPriceCent(long cent) {
		totalPriceCent = cent;
	}
}
