// Stand-in for the Baidu game SDK's settings (the SDK is not rebuilt here): the stand-in SDK
// has no server to reach, so it keeps none of them.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum Domain { RELEASE }

    public enum Orientation { PORTRAIT }

    public void setAppID(int appID) {
    }

    public void setAppKey(String appKey) {
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
