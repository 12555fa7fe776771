package app.dialogres;

import com.torbedor.readnovel.R;

public abstract class DialogViewIds {
    public static int dialogRoot = R.id.dialog_root;
    public static int contentContainer = R.id.dialog_content_container;
    public static int clickTypeTag = R.id.dialog_click_type_tag;
}
