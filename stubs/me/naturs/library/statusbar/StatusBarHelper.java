/*
 * Stand-in for naturs' StatusBarHelper (not in the registry): it lets an activity's content show
 * through a translucent status bar on the Android versions the given levels name. Only the
 * constructor the app calls is here.
 */
package me.naturs.library.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * On API 19 and 20: a translucent status bar.
     */
    public static final int LEVEL_19_TRANSLUCENT = 1;
    /**
     * On API 21 and later: the status bar drawn transparent over the activity's views.
     */
    public static final int LEVEL_21_VIEW = 3;

    public StatusBarHelper(Activity activity, int level19, int level21) {
        if (Build.VERSION.SDK_INT >= 21 && level21 == LEVEL_21_VIEW) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(0x33000000);
        } else if (Build.VERSION.SDK_INT >= 19 && level19 == LEVEL_19_TRANSLUCENT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
