/*
 * Supplies the options and labels for electronic-fence settings: the alert type code and the alert
 * radius in metres. The create methods build option lists for a picker, and each item pairs a
 * stored code with its localized label. The get*Text methods go the other way, turning a stored
 * code back into a label through toNotifyType and toAreaRadius. Both directions read the same
 * string resources, so a list item's label always matches getTypeText or getRadiusText for its
 * code.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏的帮助类
 */
public class SafeAreaHelper {

    public enum NOTIFY_TYPE {
        INTO,
        LEAVE;
    }

    public enum AREA_RADIUS {
        KM_2,
        KM_5,
        KM_10;
    }


    private final Context appContext;

    public SafeAreaHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**警戒类型：1：入；2：出 */
    public List<TypeItem> createTypeItems() {
        // Items are listed in code order with entering first, so index 0 is also the value that
        // toNotifyType falls back to.
        List<TypeItem> items = new ArrayList<>();
        TypeItem item = new TypeItem();
        item.setType(1);
        item.setLabel(appContext.getString(R.string.hbx_safe_area_helper_into));
        items.add(item);

        item = new TypeItem();
        item.setType(2);
        item.setLabel(appContext.getString(R.string.hbx_safe_area_helper_leave));
        items.add(item);

        return items;
    }

    /**警戒半径：2000:2km;5000:5km;10000:10km */
    public List<RadiusItem> createRadiusItems() {
        // Radii are in metres and ascending; the first item, 2000, is also what toAreaRadius falls
        // back to.
        List<RadiusItem> items = new ArrayList<>();
        RadiusItem item = new RadiusItem();
        item.setRadius(2000);
        item.setLabel(appContext.getString(R.string.hbx_safe_area_helper_km2));
        items.add(item);

        item = new RadiusItem();
        item.setRadius(5000);
        item.setLabel(appContext.getString(R.string.hbx_safe_area_helper_km5));
        items.add(item);

        item = new RadiusItem();
        item.setRadius(10000);
        item.setLabel(appContext.getString(R.string.hbx_safe_area_helper_km10));
        items.add(item);

        return items;
    }

    /**警戒类型：1：入；2：出 */
    public String getTypeText(int type) {
        String typeText = null;
        NOTIFY_TYPE notifyType = toNotifyType(type);
        switch (notifyType) {
            case INTO:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_into);
                break;
            case LEAVE:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_leave);
                break;
            default:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_into);
                break;
        }
        return typeText;
    }

    /**
     * Any code other than 2, including 0 or a negative number, reads as INTO.
     */
    public NOTIFY_TYPE toNotifyType(int type) {
        NOTIFY_TYPE notifyType = NOTIFY_TYPE.INTO;
        if (type == 1) {
            notifyType = NOTIFY_TYPE.INTO;
        } else if (type == 2) {
            notifyType = NOTIFY_TYPE.LEAVE;
        }
        return notifyType;
    }

    /**警戒半径：2000:2km;5000:5km;10000:10km */
    public String getRadiusText(int radius) {
        String typeText = null;
        AREA_RADIUS areaRadius= toAreaRadius(radius);
        switch (areaRadius) {
            case KM_2:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_km2);
                break;
            case KM_5:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_km5);
                break;
            case KM_10:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_km10);
                break;
            default:
                typeText = appContext.getString(R.string.hbx_safe_area_helper_km2);
                break;
        }
        return typeText;
    }

    /**
     * Only exact values match: 3000 or 2500 fall back to KM_2, so getRadiusText(3000) shows the 2
     * km label.
     */
    public AREA_RADIUS toAreaRadius(int radius) {
        AREA_RADIUS areaRadius = AREA_RADIUS.KM_2;
        if (radius == 2000) {
            areaRadius= AREA_RADIUS.KM_2;
        } else if (radius == 5000) {
            areaRadius= AREA_RADIUS.KM_5;
        } else if (radius == 10000) {
            areaRadius= AREA_RADIUS.KM_10;
        }
        return areaRadius;
    }

    /**
     * This is a non-static inner class, so each item keeps a reference to the SafeAreaHelper that
     * created it and can only be built through an instance. type holds the code that getTypeText
     * accepts.
     */
    public class TypeItem {

        private String label;
        private int type;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * An inner class like TypeItem; radius holds metres in the form that toAreaRadius and
     * getRadiusText expect.
     */
    public class RadiusItem {

        private String label;
        private int radius;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }


}
