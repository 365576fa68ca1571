/*
 * Converts between three forms of a set of weekdays. These are a seven-entry boolean array (index
 * 0 Sunday to 6 Saturday), an int bitmask with Sunday in bit 1 through Saturday in bit 7, and a
 * list of DaySelectItem. The describe methods turn any form into localized day names joined by
 * spaces. isAllDays and isWorkdays classify a bitmask by decoding it with toDays.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class WeekUtils {
    /**
     * Builds a new array on every call, so callers may keep or modify it.
     */
    public static String[] getDayNames(Context context) {
        String[] nameArray = {
            context.getString(R.string.hbx_str_sunday), 
            context.getString(R.string.hbx_str_monday), 
            context.getString(R.string.hbx_str_tuesday), 
            context.getString(R.string.hbx_str_wednesday),
            context.getString(R.string.hbx_str_thursday), 
            context.getString(R.string.hbx_str_friday), 
            context.getString(R.string.hbx_str_saturday)
         };
        return nameArray;
    }
    public static String[] getDayNamesCopy(Context context) {
    	String[] nameArray = {
    			context.getString(R.string.hbx_str_sunday), 
    			context.getString(R.string.hbx_str_monday), 
    			context.getString(R.string.hbx_str_tuesday), 
    			context.getString(R.string.hbx_str_wednesday),
    			context.getString(R.string.hbx_str_thursday), 
    			context.getString(R.string.hbx_str_friday), 
    			context.getString(R.string.hbx_str_saturday)
    	};
    	return nameArray;
    }
    
    /**
     * Day i (Sunday first) is stored in bit i + 1; bit 0 is unused.
     */
    public static final int toBitmaskFromFlags(boolean[] days) {
        // Example: Sunday and Monday checked give 2 | 4 = 6, and all seven give 254. A null array
        // gives 0. Only the first seven entries are read, so the array needs at least seven.
        int flag = 0;
        if (days != null) {
            for (int i = 0; i < 7; i++) {
            	boolean checked = days[i];
                if (checked) {
                    flag |= 1 << (i + 1);
                }
            }
        }
        return flag;
    }
    
    public static final int toBitmaskFromItems(List<DaySelectItem> items) {
        boolean[] flags = toDayFlags(items);
        return toBitmaskFromFlags(flags);
    }
    
    public static final String describeItems(Context context, List<DaySelectItem> items) {
        boolean[] flags = toDayFlags(items);
        return describeDays(context, flags);
    }
    
    public static final String describeBitmask(Context context, int bitmask) {
        boolean[] flags = toDays(bitmask);
        return describeDays(context, flags);
    }
    
    /**
     * Each true index picks the name at that position, so entries must be in Sunday-first order.
     * For example, Monday and Wednesday give those two names with one space between them. A null
     * array, or one with no checked day, gives an empty string.
     */
    public static final String describeDays(Context context, boolean[] days) {
    	String result = "";
    	if (days == null) {
    		return result;
    	}
    	List<Integer> list = new ArrayList<Integer>();
    	for (int i = 0, len = days.length; i < len; i++) {
    		if (days[i]) {
    			list.add(i);
    		}
    	}
    	StringBuilder sb = new StringBuilder();
    	String[] nameArray = getDayNamesCopy(context);
    	int size = list.size();
    	for (int i = 0; i < size; i++) {
    		String name = nameArray[list.get(i)];
    		sb.append(name);
    		if (i != (size - 1)) {
    			sb.append(" ");
    		}
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Bits 1..7 map to days 0..6, Sunday first.
     */
    public static final boolean[] toDays(int bitFlag) {
        // Bit 0 and bits above 7 are ignored. Example: 6 gives days[0] and days[1], which are
        // Sunday and Monday.
        boolean[] days = new boolean[7];
        for (int i = 0; i < 8; i++) {
            int code = (bitFlag >> i) & 0x01;
            if (code != 0 && i == 1) {
                days[0] = true;
            } else if (code != 0 && i == 2) {
                days[1] = true;
            } else if (code != 0 && i == 3) {
                days[2] = true;
            } else if (code != 0 && i == 4) {
                days[3] = true;
            } else if (code != 0 && i == 5) {
                days[4] = true;
            } else if (code != 0 && i == 6) {
                days[5] = true;
            } else if (code != 0 && i == 7) {
                days[6] = true;
            }
        }
        return days;
    }
    
    /**
     * Item i maps to day i, so the list must be in Sunday-first order with at most seven items. A
     * null list gives all false.
     */
    public static final boolean[] toDayFlags(List<DaySelectItem> items) {
    	boolean[] result = new boolean[7];
    	if(items != null){
    		int size = items.size();
    		for (int i = 0; i < size; i++) {
    			DaySelectItem item = items.get(i);
    			if (item.isSelected()) {
    				result[i] = true;
    			}
    		}
    	}
        return result;
    }
    
    /**
     * True only when bits 1 to 7 are all set, such as 254. Bit 0 is ignored, so 255 also counts.
     */
    public static final boolean isAllDays(int bitFlag) {
    	boolean result = true;
        boolean[] bits = toDays(bitFlag);
        for (boolean bit : bits) {
            if (bit == false) {
                result = bit;
                break;
            }
        }
        return result;
    }
    
    /**
     * True only when Monday to Friday are set and Sunday and Saturday are clear. That is bits 2 to
     * 6, or 124 (125 with bit 0 set).
     */
    public static final boolean isWorkdays(int bitFlag) {
		boolean result = true;
        boolean[] bits = toDays(bitFlag);
        for (int i = 0; i < 7; i++) {
            boolean bit = bits[i];
            if ((i == 0 || i == 6) ? bit : !bit) {
                result = false;
                break;
            }
        }
        return result;
    }
}
