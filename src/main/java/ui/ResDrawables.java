package ui;

// Drawables read by name.
public abstract class ResDrawables {
    public static int placeholderBackground = R.drawable.ad_placeholder_bg;
}
