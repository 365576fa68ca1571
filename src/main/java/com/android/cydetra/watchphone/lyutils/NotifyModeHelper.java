/*
 * Maps watch notification mode codes to localized names and supplies the lists of modes a user can
 * pick from. Codes are 1 for mute, 2 for shake and 3 for a ringing mode, whose name depends on the
 * supportRing flag. getModeName with supportRing true matches the labels in getModeItems, and with
 * false matches those in getRingModeItems.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class NotifyModeHelper {
    private final Context context;

    public NotifyModeHelper(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Code 0 and any other unknown code fall back to the mute name, the same as 1. For code 3,
     * supportRing true gives the shake-and-ring name and false gives the plain ring name.
     */
    public String getModeName(int type ,boolean supportRing){
        String modeName = "";

        switch(type){
            case 1:
                modeName = context.getString(R.string.hbx_watch_sets_notify_mute);
                break;
            case 2:
                modeName = context.getString(R.string.hbx_watch_sets_notify_shake);
                break;
            case 3:
                if(supportRing){
                    modeName = context.getString(R.string.hbx_watch_sets_notify_shake_ring);
                }else{
                    modeName = context.getString(R.string.hbx_watch_sets_notify_ring);
                }
                break;
            default:
                modeName = context.getString(R.string.hbx_watch_sets_notify_mute);
                break;
        }
        return modeName;
    }

    /**
     * Three choices in order 1, 2, 3, where 3 carries the shake-and-ring name, matching
     * getModeName(3, true).
     */
    public List<NotifyModeItem> getModeItems(){
        List<NotifyModeItem> notifyModeItems = new ArrayList<>();

        NotifyModeItem noneMode = new NotifyModeItem();
        noneMode.setType(1);
        noneMode.setName(context.getString(R.string.hbx_watch_sets_notify_mute));
        notifyModeItems.add(noneMode);

        NotifyModeItem shakeMode = new NotifyModeItem();
        shakeMode.setType(2);
        shakeMode.setName(context.getString(R.string.hbx_watch_sets_notify_shake));
        notifyModeItems.add(shakeMode);

        NotifyModeItem ringMode = new NotifyModeItem();
        ringMode.setType(3);
        ringMode.setName(context.getString(R.string.hbx_watch_sets_notify_shake_ring));
        notifyModeItems.add(ringMode);


        return notifyModeItems;
    }

    /**
     * Two choices, 1 then 3 with the plain ring name as in getModeName(3, false); code 2 is left
     * out.
     */
    public List<NotifyModeItem> getRingModeItems(){
        List<NotifyModeItem> notifyModeItems = new ArrayList<>();
        NotifyModeItem noneMode = new NotifyModeItem();
        noneMode.setType(1);
        noneMode.setName(context.getString(R.string.hbx_watch_sets_notify_mute));
        notifyModeItems.add(noneMode);
        NotifyModeItem ringMode = new NotifyModeItem();
        ringMode.setType(3);
        ringMode.setName(context.getString(R.string.hbx_watch_sets_notify_ring));
        notifyModeItems.add(ringMode);




        return notifyModeItems;
    }

    /**
     * Pairs a mode code with its display name; the code stays 0 and the name null until the
     * setters run.
     */
    public static class NotifyModeItem{
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
