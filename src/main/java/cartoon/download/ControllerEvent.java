package cartoon.download;

/**
 * Mode of a comic download list: browsing, or editing (choosing chapters to delete).
 */
public enum ControllerEvent {
    NORMAL,
    EDIT
}
