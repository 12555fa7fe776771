package layout;

/**
 * The reading progress shared by the reader screens; the start text is where this reading began.
 */
public class ReadProgress {
    private static final ReadProgress INSTANCE = new ReadProgress();

    public String startText = "";

    public static ReadProgress getInstance() {
        return INSTANCE;
    }

    public void setStartText(String text) {
        startText = text;
    }
}
