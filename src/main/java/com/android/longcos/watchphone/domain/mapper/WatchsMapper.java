/*
 * Copies watch beans into storage models one field at a time, singly or as a list. It returns null
 * for a null bean or list and a null entry for a null element.
 */
package com.android.longcos.watchphone.domain.mapper;

import com.android.cydetra.watchphone.domain.model.WatchsBean;
import com.cydetra.business.common.model.WatchsStorage;

import java.util.ArrayList;
import java.util.List;

public class WatchsMapper {
    /**
     * Unlike toGpsDataShowModel, this method parses nothing and has no try blocks. The cell,
     * location and direction values such as mcc, lac, longitude and altitude go straight from
     * getter to setter, as do owner, online, groupId and projectCate.
     */
    public static WatchsStorage toWatchsStorage(WatchsBean from){
        WatchsStorage to=null;
        if(from!=null){
            to=new WatchsStorage();
            to.setWatchId(from.getWatchId());
            to.setOwner(from.getOwner());
            to.setDevname(from.getDevname());
            to.setDevdistance(from.getDevdistance());
            to.setElectricity(from.getElectricity());
            to.setHeadImage(from.getHeadImage());
            to.setOnline(from.getOnline());
            to.setPhoneIMS(from.getPhoneIMS());
            to.setDevsex(from.getDevsex());
            to.setRss(from.getRss());
            to.setMcc(from.getMcc());
            to.setMnc(from.getMnc());
            to.setLac(from.getLac());
            to.setCellID(from.getCellID());
            to.setGpsQuality(from.getGpsQuality());
            to.setCalcTime(from.getCalcTime());
            to.setLongitude(from.getLongitude());
            to.setLatitude(from.getLatitude());
            to.setAddr(from.getAddr());
            to.setAltitude(from.getAltitude());
            to.setDirectionOffSet(from.getDirectionOffSet());
            to.setDirectionSpeed(from.getDirectionSpeed());
            to.setGroupId(from.getGroupId());
            to.setProjectCate(from.getProjectCate());
        }
        return to;
    }

    /**
     * An empty list gives an empty list, and the output keeps the source order.
     */
    public static List<WatchsStorage> toWatchsStorageList(List<WatchsBean> from){
        List<WatchsStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(WatchsBean watch:from){
                WatchsStorage temp=toWatchsStorage(watch);
                to.add(temp);
            }
        }
        return to;
    }
}
