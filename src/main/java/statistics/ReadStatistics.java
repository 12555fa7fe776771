package statistics;

/**
 * The reading statistics of the open book.
 */
public class ReadStatistics {
}
