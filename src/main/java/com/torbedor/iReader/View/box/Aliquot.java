package com.torbedor.iReader.View.box;

/**
 * One choice of a menu or option row: its id, icon, background, state, the value it stands for and its text.
 */
public class Aliquot {
    public int mAliquotId;
    public int mIconId;
    public int mBackgroundId;
    public int mType;
    public int mAliquotValue;
    public String mContent;

    public Aliquot(int aliquotId, int iconId, int type) {
        mAliquotId = aliquotId;
        mIconId = iconId;
        mType = type;
    }
}
