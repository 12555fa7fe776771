package booklistapi;

/**
 * One page of a book-list answer: the items (data), how many there are in all (total), and for a
 * search the page it is and how many pages there are.
 */
public class ApiResult<T> {
    public T data;
    public int total;
    public int page;
    public int pageCount;

    public ApiResult(T data, int total) {
        this.data = data;
        this.total = total;
    }
}
