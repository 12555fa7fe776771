package event;

/**
 * One action of a button row (a menu bar, an edit bar): its id, the text it shows and the tag of its
 * view in the row.
 */
public class ActionEvent {
    public int actionId;
    public String text;
    public int tag;

    public ActionEvent(int actionId, String text) {
        this.actionId = actionId;
        this.text = text;
        this.tag = actionId;
    }
}
