package com.android.longcos.watchphone.presentation.model.longcospush;

import java.util.List;

/**
 * A push message (mtype 4) with the Wi-Fi hot spots a watch has scanned.
 */
public class WifiHotSpotMsgBean {

    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    /**
     * One hot spot: its name, MAC address and signal strength.
     */
    public static class MsgBean {

        private String wifiName;
        private String wifiMac;
        private String wifiRssi;

        public String getWifiName() {
            return wifiName;
        }

        public String getWifiMac() {
            return wifiMac;
        }

        public String getWifiRssi() {
            return wifiRssi;
        }
    }
}
