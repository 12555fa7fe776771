package app.dialogres;

import com.torbedor.readnovel.R;

public abstract class DialogThemeIds {
    public static int defaultTheme = R.style.CustomDialogTheme;
    public static int topAnimation = R.style.CustomDialogTopAnimation;
    public static int bottomAnimation = R.style.CustomDialogBottomAnimation;
    public static int centerAnimation = R.style.CustomDialogCenterAnimation;
}
