/*
 * Converts hotspot entries from a pushed Wi-Fi message into domain models, copying name, MAC and
 * signal strength field by field. The list method applies the single-entry mapping to each element
 * in order.
 */
package com.android.longcos.watchphone.presentation.mapper;

import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.android.longcos.watchphone.presentation.model.longcospush.WifiHotSpotMsgBean;

import java.util.ArrayList;
import java.util.List;

public class WifiHotSpotMapper {

    public static WifiHotSpotModel toWifiHotSpotModel(WifiHotSpotMsgBean.MsgBean wifiMsgBean) {
        // A null bean gives null rather than an empty model.
        if (wifiMsgBean != null){
            WifiHotSpotModel wifiHotSpotModel = new WifiHotSpotModel();
            wifiHotSpotModel.setWifiName(wifiMsgBean.getWifiName());
            wifiHotSpotModel.setWifiMac(wifiMsgBean.getWifiMac());
            wifiHotSpotModel.setWifiRssi(wifiMsgBean.getWifiRssi());
            return wifiHotSpotModel;
        }
        return null;
    }

    public static List<WifiHotSpotModel> toWifiHotSpotModels(List<WifiHotSpotMsgBean.MsgBean> wifiMsgBeans) {
        // A null list returns null and an empty list returns an empty list. A null element becomes
        // a null entry, so the output always matches the input's size and order.
        if (wifiMsgBeans != null){
            List<WifiHotSpotModel> wifiHotSpotModels = new ArrayList<>();
            for (WifiHotSpotMsgBean.MsgBean msgBean : wifiMsgBeans) {
                WifiHotSpotModel wifiHotSpotModel = toWifiHotSpotModel(msgBean);
                wifiHotSpotModels.add(wifiHotSpotModel);
            }
            return wifiHotSpotModels;
        }
        return null;
    }

}
