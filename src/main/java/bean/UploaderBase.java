package bean;

/**
 * One row of a read-screen class list: the name it shows and its position in the list.
 */
public class UploaderBase {
    public String name;
    public int index;
}
