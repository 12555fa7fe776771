package app.search;

/**
 * The store channels the search page offers; each method gives the channel's key.
 */
public final class ChannelConfig {

    private ChannelConfig() {
    }

    public static String monthlyChannel() {
        return "monthly";
    }

    public static String magazineChannel() {
        return "magazine";
    }

    public static String discoverChannel() {
        return "discover";
    }

    public static String comicChannel() {
        return "comic";
    }

    public static String bookListChannel() {
        return "booklist";
    }

    public static String finishedChannel() {
        return "finished";
    }

    public static String serialChannel() {
        return "serial";
    }

    public static String publishedChannel() {
        return "published";
    }

    public static String freeChannel() {
        return "free";
    }
}
