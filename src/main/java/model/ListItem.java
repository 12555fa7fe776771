/*
 * A mutable list entry with public fields for a title, a file path, a checked flag and two float
 * offsets.
 */
package model;

public class ListItem {
    public void setChecked(boolean b){
        checked = b;
    }

    public float offsetX;
    public float offsetY;
    public boolean checked;

    public String title;
    public String path;

    public ListItem(String title, String filePath) {
        this.title = title;
        this.path = filePath;
    }
}
