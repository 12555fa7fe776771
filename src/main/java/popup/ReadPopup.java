package popup;

import android.widget.PopupWindow;

/**
 * A popup shown over the page of the reader; the reader closes it when its menu opens.
 */
public class ReadPopup extends PopupWindow {
}
