package app.dialogres;

import com.torbedor.readnovel.R;

public abstract class DialogLayoutIds {
    public static int dialogLayout = R.layout.custom_dialog;
}
