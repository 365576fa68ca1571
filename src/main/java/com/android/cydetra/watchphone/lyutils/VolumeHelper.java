/*
 * Maps watch volume levels 1 to 6 to localized labels and supplies the six levels as selectable
 * items. Labels come from string resources through the application context. getVolumeLabel and
 * getVolumeItems draw on the same six resources, so a level's label is identical in both.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeHelper {
    private final Context context;

    public VolumeHelper(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Levels outside 1 to 6, such as 0 or 7, get the level 1 label because no case matches them.
     */
    public String getVolumeLabel(int level){
        String label = "";

        switch(level){
            case 1:
                label = context.getString(R.string.hbx_watch_sets_volume_1);
                break;
            case 2:
                label = context.getString(R.string.hbx_watch_sets_volume_2);
                break;
            case 3:
                label = context.getString(R.string.hbx_watch_sets_volume_3);
                break;
            case 4:
                label = context.getString(R.string.hbx_watch_sets_volume_4);
                break;
            case 5:
                label = context.getString(R.string.hbx_watch_sets_volume_5);
                break;
            case 6:
                label = context.getString(R.string.hbx_watch_sets_volume_6);
                break;
            default:
                label = context.getString(R.string.hbx_watch_sets_volume_1);
        }

        return label;
    }


    /**
     * Builds a new list on each call in ascending order, so index i holds level i + 1; a list
     * position maps back to a level with that offset.
     */
    public List<VolumeItem> getVolumeItems(){
        List<VolumeItem> volumeItems = new ArrayList<>();

        VolumeItem one = new VolumeItem();
        one.setLevel(1);
        one.setLabel(context.getString(R.string.hbx_watch_sets_volume_1));
        volumeItems.add(one);

        VolumeItem two = new VolumeItem();
        two.setLevel(2);
        two.setLabel(context.getString(R.string.hbx_watch_sets_volume_2));
        volumeItems.add(two);

        VolumeItem three = new VolumeItem();
        three.setLevel(3);
        three.setLabel(context.getString(R.string.hbx_watch_sets_volume_3));
        volumeItems.add(three);

        VolumeItem four = new VolumeItem();
        four.setLevel(4);
        four.setLabel(context.getString(R.string.hbx_watch_sets_volume_4));
        volumeItems.add(four);

        VolumeItem five = new VolumeItem();
        five.setLevel(5);
        five.setLabel(context.getString(R.string.hbx_watch_sets_volume_5));
        volumeItems.add(five);

        VolumeItem six = new VolumeItem();
        six.setLevel(6);
        six.setLabel(context.getString(R.string.hbx_watch_sets_volume_6));
        volumeItems.add(six);


        return volumeItems;
    }

    /**
     * Pairs a level with its label; the level stays 0 until setLevel runs, and 0 is not one of the
     * levels 1 to 6.
     */
    public static class VolumeItem{
        private int level;
        private String label;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

}
