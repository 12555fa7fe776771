/*
 * Plain holder for one notice's label, time and detail text.
 */
package ui.adapter;

public class NoticeItem {

    public String label;
    public String time;
    public String detail;

}
