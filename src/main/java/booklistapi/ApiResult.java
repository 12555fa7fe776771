package booklistapi;

/**
 * One page of a book-list answer: the items (data) and how many there are in all (total).
 */
public class ApiResult<T> {
    public T data;
    public int total;

    public ApiResult(T data, int total) {
        this.data = data;
        this.total = total;
    }
}
