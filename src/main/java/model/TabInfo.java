package model;

/**
 * One tab of the welfare home: its title and type (3 missions, 4 presale list, other types a common list).
 */
public class TabInfo {
    public String title;
    public int type;

    public TabInfo() {
    }

    public TabInfo(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
