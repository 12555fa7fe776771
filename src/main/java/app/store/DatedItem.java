/*
 * Holds an optional date and formats it through TaskUtil, giving an empty string when the date is
 * null.
 */
package app.store;

import com.torbedor.iReader.task.TaskUtil;

import java.util.Date;

/**
 * @desc : 具有日期的 item
 */

public class DatedItem {
    public Date date;

    public DatedItem(Date date) {
        this.date = date;
    }

    public String getFormattedDate() {
        return date == null ? "" : TaskUtil.formatDate(date);
    }
}
