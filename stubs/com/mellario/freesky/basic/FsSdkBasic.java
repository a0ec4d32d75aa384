// Stand-in for the host game SDK's basic service (not part of the plug-in): the app and device
// information are plain values the host fills, and the MID is the host's positive mid value.
package com.mellario.freesky.basic;

public final class FsSdkBasic {

    public static final class AppInfo {
        public String A;
        public String B;
        public String C;
        public String D;
        public String E;
        public String mAppVer;
    }

    public static final class DeviceInfo {
        public String IMSI;
    }

    private static final FsSdkBasic instance = new FsSdkBasic();

    private final AppInfo appInfo = new AppInfo();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    public int mid = 1;

    public static FsSdkBasic getInstance() {
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Answers the MID at once through the return value; the callback is kept for an SDK that
     * answers later.
     */
    public int getMID(IFsSdkMidCb callback) {
        return mid;
    }
}
