package bean;

/**
 * One activity in a welfare list: its id and name, title, subtitle and icon, and whether it shows
 * a tag.
 */
public class WelfareItemBean {
    public String activityId;
    public String mName;
    public String title;
    public String subtitle;
    public String iconUrl;
    public boolean showTag;
    /** 0 the list's head row, 1 a normal row. */
    public int viewType;
}
