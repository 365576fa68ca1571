/*
 * Converts heart-rate readings between the domain bean and the storage model in both directions,
 * with list helpers that map elements in order. Going to storage, the caller's watch id is
 * attached. Coming back it is not set, so a round trip through both mappers drops it.
 */
package com.android.longcos.watchphone.domain.mapper;

import com.android.cydetra.watchphone.domain.model.HeartRateBean;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.ArrayList;
import java.util.List;

public class HeartRateMapper {
    /**
     * Every reading in one call gets the same caller-supplied watch id. Time, rate, max and min
     * are copied unchanged.
     */
    public static HeartRateStorage toHeartRateStorage(String watchId, HeartRateBean from){
        HeartRateStorage to=null;
        if(from!=null){
            to=new HeartRateStorage();
            to.setWatchId(watchId);
            to.setCalcTime(from.getCalcTime());
            to.setHeartRate(from.getHeartRate());
            to.setMax(from.getMax());
            to.setMin(from.getMin());
        }
        return to;
    }
    /**
     * Returns null for a null list, and a null element gives a null entry at the same index.
     */
    public static List<HeartRateStorage> toHeartRateStorageList(String watchId, List<HeartRateBean> from){
        List<HeartRateStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(HeartRateBean heartRateBean:from){
                HeartRateStorage temp=toHeartRateStorage(watchId,heartRateBean);
                to.add(temp);
            }
        }
        return to;
    }

    public static HeartRateBean toHeartRateBean(HeartRateStorage from){
        HeartRateBean to=null;
        if(from!=null){
            to=new HeartRateBean();
            to.setCalcTime(from.getCalcTime());
            to.setHeartRate(from.getHeartRate());
            to.setMax(from.getMax());
            to.setMin(from.getMin());
        }
        return to;
    }
    /**
     * A null element yields a null entry, and an empty list yields an empty list.
     */
    public static List<HeartRateBean> toHeartRateBeanList(List<HeartRateStorage> from){
        List<HeartRateBean> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(HeartRateStorage heartRateStorage:from){
                HeartRateBean temp=toHeartRateBean(heartRateStorage);
                to.add(temp);
            }
        }
        return to;
    }
}
