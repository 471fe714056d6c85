// Stand-in for the Baidu location SDK's LocationClientOption; the stand-in client takes every fix as it comes, so the options are accepted and not used.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	public void setOpenGps(boolean open) {}
	public void setCoorType(String type) {}
	public void setScanSpan(int millis) {}
	public void setAddrType(String type) {}
	public void setIsNeedAddress(boolean need) {}
	public void setLocationMode(LocationMode mode) {}
}
