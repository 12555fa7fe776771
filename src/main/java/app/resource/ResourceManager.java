package app.resource;

/**
 * Hands the reader's local resource requests to the book attached last; its pages are addressed
 * under getBaseUrl() while the server runs.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    private static final int PORT = 18989;

    private ResourceHandler handler;
    private int handlerId;
    private boolean started;

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(ResourceHandler handler, int id) {
        this.handler = handler;
        this.handlerId = id;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + PORT;
    }
}
