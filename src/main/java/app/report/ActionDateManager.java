/*
 * Records, per action number, the month and day an action was last marked done, and tells whether
 * that stored pair matches today. setActionDone writes both values to SPHelper under keys built
 * from the action number, and isTodayActionDone reads them back and compares them with the current
 * date.
 */
package app.report;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;

import java.util.Date;

public class ActionDateManager {

    public static final String TAG = "ActionDateManager";

    public static final int ACTION_TYPE_1000 = 1000;

    public static final int ACTION_TYPE_1001 = 1001;

    public static final int ACTION_TYPE_1002 = 1002;

    /**
     * Builds the preference key for the stored day. For example, action 1000 gives
     * "ActionDateManager.1000.update_day", and getMonthKey differs only in its suffix.
     */
    public static String getDayKey(int actionIndex){
        return TAG + "."+actionIndex+".update_day";
    }

    public static String getMonthKey(int actionIndex){
        return TAG + "."+actionIndex+".update_month";
    }

    /**
     * @return true:该action当天已经执行
     * false:该action当天还没有执行
     */
    public static boolean isTodayActionDone(int action){
        SPHelper helper = SPHelper.getInstance();
        int o_month = helper.getInt(getMonthKey(action),0);
        int o_day = helper.getInt(getDayKey(action),0);

        Date todayDate = new Date(System.currentTimeMillis());
        int n_month = todayDate.getMonth();
        int n_day = todayDate.getDate();

        // Only the month and the day of the month are compared. The default 0 for the day never
        // equals getDate, which runs from 1 to 31, so an action that was never set reads as not
        // done.
        boolean result = o_day == n_day && o_month == n_month;
        LOG.I(TAG,"isTodayActionDone:"+action+":"+result);

        return result;

    }

    public static void setActionDone(int action){
        LOG.I(TAG,"setActionDone:"+action);
        Date todayDate = new Date(System.currentTimeMillis());
        int n_month = todayDate.getMonth();
        int n_day = todayDate.getDate();
        SPHelper helper = SPHelper.getInstance();
        helper.setInt(getMonthKey(action),n_month);
        helper.setInt(getDayKey(action),n_day);
    }

}
