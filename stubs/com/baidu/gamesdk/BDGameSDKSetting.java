/* Stand-in for the Baidu game SDK's settings: it keeps what the channel code sets. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Orientation { LANDSCAPE, PORTRAIT }
	public enum Domain { RELEASE }

	public int appID;
	public String appKey;
	public Orientation orientation;
	public Domain domain;

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
}
