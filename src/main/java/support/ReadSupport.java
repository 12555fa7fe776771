package support;

/**
 * What the open book supports in the reader.
 */
public class ReadSupport {
}
