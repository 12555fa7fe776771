/*
 * A single-method callback that supplies an int on demand.
 */
package app.http;

public interface IntSupplier {
    public abstract int getValue();
}
