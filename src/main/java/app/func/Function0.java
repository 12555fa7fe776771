package app.func;

/**
 * A function type that takes no arguments and returns R as a kotlin.Function.
 */
public interface Function0<R> extends kotlin.Function<R> {

    /**
     * Invokes the function.
     */
    R invoke();
}
