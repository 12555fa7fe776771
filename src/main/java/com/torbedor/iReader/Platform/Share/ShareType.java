package com.torbedor.iReader.Platform.Share;

/**
 * A share platform offered in the share panel, as the bundled share list names it: its type key
 * (lower case), shown name, icon and place in the panel.
 */
public class ShareType
{
    public String mType;
    public String mName;
    public String mIconUrl;
    public int mSort;
}
