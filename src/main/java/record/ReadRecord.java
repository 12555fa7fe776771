package record;

/**
 * The record of the current reading session.
 */
public class ReadRecord {
}
