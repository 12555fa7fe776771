package widget.drawable;

/**
 * What a pager keeps about how its pages are drawn; the pagers hold one but set nothing on it yet.
 */
public class ViewHelper {
}
