package model;

/**
 * One reward of a welfare gift: its name and icon.
 */
public class GiftItem {
    public String name;
    public String iconUrl;
}
