package endpanel;

/**
 * Keeps the catalogue of the open book.
 */
public class CatalogManager {
}
