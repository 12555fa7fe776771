package styles;

// Styleable attribute ids of the app's custom views.
public abstract class Styleables {
    public static int[] bookLabelView = R.styleable.BookLabelView;
    public static int bookLabelViewTopRightRadius = R.styleable.BookLabelView_topRightRadius;
}
