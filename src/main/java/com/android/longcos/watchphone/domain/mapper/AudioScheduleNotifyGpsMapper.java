/*
 * Converts domain beans into storage and display models: audio messages into audio storage rows,
 * schedules into schedule models stamped with a user id and watch id, notifications into storage
 * rows stamped with a login name, and GPS readings into a display model whose numeric fields are
 * parsed from text. Each single-item method returns null for a null source. Each list method calls
 * its single-item method on every element in order. The methods keep no shared state and rely on
 * no call order.
 */
package com.android.longcos.watchphone.domain.mapper;

import com.android.cydetra.watchphone.domain.model.AudioMsgBean;
import com.android.cydetra.watchphone.domain.model.GpsDataBean;
import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.cydetra.watchphone.domain.model.NotifyMsgBean;
import com.android.longcos.watchphone.domain.model.ScheduleBean;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.cydetra.business.watch.storage.model.AudioMsgStorage;
import com.cydetra.business.watch.storage.model.NotifyMsgStorage;

import java.util.ArrayList;
import java.util.List;

public class AudioScheduleNotifyGpsMapper {
    /**
     * Copies every audio field one-for-one from getter to setter with no conversion or defaulting.
     */
    public static AudioMsgStorage toAudioMsgStorage(AudioMsgBean from){
        AudioMsgStorage to=null;
        if(from!=null){
            to=new AudioMsgStorage();
            to.setAudiomsgId(from.getAudiomsgId());
            to.setGroupid(from.getGroupid());
            to.setAudiopath(from.getAudiopath());
            to.setAudiotime(from.getAudiotime());
            to.setAudiosender(from.getAudiosender());
            to.setSendertype(from.getSendertype());
            to.setAudiosendtime(from.getAudiosendtime());
            to.setMsgtype(from.getMsgtype());
            to.setNikname(from.getNikname());
            to.setHeadImage(from.getHeadImage());
        }
        return to;
    }

    /**
     * Returns null, not an empty list, when the source list is null, and an empty source gives an
     * empty list. A null element becomes a null entry at the same index, because toAudioMsgStorage
     * returns null for it.
     */
    public static List<AudioMsgStorage> toAudioMsgStorageList(List<AudioMsgBean> from){
        List<AudioMsgStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(AudioMsgBean audioMsg:from){
                AudioMsgStorage temp=toAudioMsgStorage(audioMsg);
                to.add(temp);
            }
        }
        return to;
    }

    /**
     * The user id and watch id come from the caller rather than the bean, so every model built in
     * one list call carries the same pair. The remaining schedule fields are copied unchanged.
     */
    public static ScheduleModel toScheduleModel(String loginUserId,String watchId,ScheduleBean from){
        ScheduleModel to=null;
        if(from!=null){
            to=new ScheduleModel();
            to.setUserId(loginUserId);
            to.setWatchId(watchId);
            to.setScheduleid(from.getScheduleid());
            to.setSchedulerepeat(from.getSchedulerepeat());
            to.setSchedulecontent(from.getSchedulecontent());
            to.setScheduletime(from.getScheduletime());
            to.setScheduleweek(from.getScheduleweek());
            to.setSchedulestatus(from.getSchedulestatus());
            to.setSchedulesetphone(from.getSchedulesetphone());
            to.setSchedulesetnikname(from.getSchedulesetnikname());
        }
        return to;
    }

    /**
     * Follows the same null rules as the other list mappers: a null list gives null and a null
     * element gives a null entry. The index loop keeps the source order.
     */
    public static List<ScheduleModel> toScheduleModelList(String loginUserId,String watchId,List<ScheduleBean> from){
        List<ScheduleModel> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for (int i = 0; i < from.size(); i++) {
                to.add(toScheduleModel(loginUserId,watchId,from.get(i)));
            }
        }
        return to;
    }

    /**
     * The login name is supplied by the caller. The read flag is set to false whatever the source
     * holds, so every notification built here starts with that flag cleared.
     */
    public static NotifyMsgStorage toNotifyMsgStorage(String loginUserName,NotifyMsgBean from){
        NotifyMsgStorage to=null;
        if(from!=null){
            to=new NotifyMsgStorage();
            to.setLoginUserName(loginUserName);
            to.setWatchId(from.getWatchId());
            to.setMsg(from.getMsg());
            to.setTime(from.getTime());
            to.setType(from.getType());
            to.setReadFlag(false);
            to.setPhone(from.getPhone());
        }
        return to;
    }

    /**
     * A null list returns null, and each null element is kept as a null entry in the same
     * position.
     */
    public static List<NotifyMsgStorage> toNotifyMsgStorageList(String loginUserName,List<NotifyMsgBean> from){
        List<NotifyMsgStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(NotifyMsgBean notifyMsgInfo:from){
                NotifyMsgStorage temp=toNotifyMsgStorage(loginUserName,notifyMsgInfo);
                to.add(temp);
            }
        }
        return to;
    }

    /**
     * Numeric fields arrive as strings and are parsed one at a time, each inside its own try
     * block. One bad value therefore leaves only that field at the model's initial value, and the
     * later fields are still filled. For example, an electricity of "85" becomes 85, while an
     * altitude of "12.5" makes Integer.valueOf throw, so altitude is left unset. A null string
     * also ends in a catch, because Integer.valueOf and Double.valueOf both throw on null.
     */
    public static GpsDataShowModel toGpsDataShowModel(GpsDataBean from){
        GpsDataShowModel to=null;
        if(from!=null){
            String electricity=from.getElectricity();
            String rs=from.getRs();
            String mcc=from.getMcc();
            String mnc=from.getMnc();
            String lac=from.getLac();
            String cellID=from.getCellID();
            String gpsQuality=from.getGpsQuality();
            long calcTime=from.getCalcTime();
            String longitude=from.getLongitude();
            String latitude=from.getLatitude();
            String addr=from.getAddr();
            String altitude=from.getAltitude();
            String directionOffSet=from.getDirectionOffSet();
            String directionSpeed=from.getDirectionSpeed();

            to=new GpsDataShowModel();
            try {
                to.setElectricity(Integer.valueOf(electricity));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setRs(Integer.valueOf(rs));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setMcc(Integer.valueOf(mcc));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setMnc(Integer.valueOf(mnc));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setLac(Integer.valueOf(lac));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setCellID(Integer.valueOf(cellID));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setGpsQuality(Integer.valueOf(gpsQuality));
            }catch (Exception e){
                e.printStackTrace();
            }
            // calcTime, addr and the two direction values are passed through without parsing.
            // Their try blocks only catch what the setters themselves might throw.
            try {
                to.setCalcTime(calcTime);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Longitude and latitude go through Double.valueOf, so decimal coordinates such as
            // "113.95" are kept. Altitude below uses Integer.valueOf and accepts only whole
            // numbers.
            try {
                to.setLongitude(Double.valueOf(longitude));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setLatitude(Double.valueOf(latitude));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setAddr(addr);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setAltitude(Integer.valueOf(altitude));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setDirectionOffSet(directionOffSet);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                to.setDirectionSpeed(directionSpeed);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return to;
    }

    /**
     * A null list gives null and an empty list gives an empty list. A null element becomes a null
     * entry, while a bean whose strings fail to parse still yields a partly filled model.
     */
    public static List<GpsDataShowModel> toGpsDataShowModelList(List<GpsDataBean> from){
        List<GpsDataShowModel> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(GpsDataBean gpsDataInfo:from){
                GpsDataShowModel temp=toGpsDataShowModel(gpsDataInfo);
                to.add(temp);
            }
        }
        return to;
    }
}
