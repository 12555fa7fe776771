package zoom;

/**
 * Listener of a zoomable image view (AbsZoomView.setListener_Zoom).
 */
public interface ZoomListener {
}
