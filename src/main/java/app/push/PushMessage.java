package app.push;

/**
 * One push message as PushUtils.parsePush reads it: its id, texts, link, action and time, how it
 * is shown, its style (from PushAd) and its data object as text.
 */
public class PushMessage extends PushAd {

    public static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String msg;
    public String url;
    public String action;
    public String time;
    public int show;
    public String data;
}
