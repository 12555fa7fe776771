/*
 * Holds a label, url and file path, and sorts in ascending order of its integer order field.
 */
package reader.settings;

public class OrderedItem implements Comparable<OrderedItem>
{
    public String label;
    public String url;
    public String filePath;
    public int order;

    @Override
    public int compareTo(OrderedItem o)
    {
        return this.order - o.order;
    }
}
