package app.http;

/**
 * What a request takes from its subclass: the sink its trace lines go to and the supplier of the
 * device's network flag (-1 no network, 3 a weak one).
 */
public abstract class HttpBase {
    public LogSink config;
    public IntSupplier netStatus;

    public abstract IntSupplier createDeviceFlagSupplier();

    public abstract LogSink createLogSink();

    public LogSink createConfig() {
        return createLogSink();
    }

    public IntSupplier createNetStatus() {
        return createDeviceFlagSupplier();
    }
}
