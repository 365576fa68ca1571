/*
 * Maps a battery percentage to one of six bands and each band to a battery drawable, so callers
 * get an icon from a raw percentage in one call.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cydetra.business.watchsdk.R;

public class WatchesHelper {


    public enum ElectricityLevel {
        /** 小于2% */
        Level1,
        /** 2-20% */
        Level2,
        /** 21-40% */
        Level3,
        /** 41-60% */
        Level4,
        /** 61-80% */
        Level5,
        /** 81%及以上 */
        Level6
    }

    /**
     * Bands are checked in order, each with an exclusive upper bound: 1 gives Level1, 2 and 20
     * give Level2, 21 gives Level3 and 80 gives Level5. 81 or anything higher, including values
     * over 100, gives Level6, and negative values fall into Level1.
     */
    public static ElectricityLevel getElectricityLevel(int quntity){
        if(quntity < 2){
            return ElectricityLevel.Level1;
        }else if(quntity >=2 && quntity < 21){
            return ElectricityLevel.Level2;
        }else if(quntity >=21 && quntity < 41){
            return ElectricityLevel.Level3;
        }else if(quntity >=41 && quntity < 61){
            return ElectricityLevel.Level4;
        }else if(quntity >=61 && quntity < 81){
            return ElectricityLevel.Level5;
        }else {
            return ElectricityLevel.Level6;
        }
    }

    public static Drawable getBatteryIcon(Context context, int quantity, boolean charging){
        ElectricityLevel level = getElectricityLevel(quantity);
        Drawable drawable = null;
        // getElectricityLevel never returns null, so one case always matches: long_power_00 for
        // Level1 up to long_power_05 for Level6.
        switch (level) {
            case Level1: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_00);
                break;
            }
            case Level2: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_01);
                break;
            }
            case Level3: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_02);
                break;
            }
            case Level4: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_03);
                break;
            }
            case Level5: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_04);
                break;
            }
            case Level6: {
                drawable = context.getResources().getDrawable(R.drawable.long_power_05);
                break;
            }
        }
        return drawable;
    }


}
