package app.book;

/**
 * A UMD book (type 2), laid out by the engine like the other flow formats.
 */
public class OrderInfo extends BaseBook {
    public OrderInfo(String filePath) {
        super(filePath);
    }

    @Override
    public int getBookType() {
        return 2;
    }
}
