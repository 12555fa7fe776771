/*
 * Process-wide, unbounded FIFO of LogMessage shared by producers such as LogOutputStream and by
 * the consumer LogWriterThread. enqueue never waits for space, dequeue blocks until an item
 * arrives, and drainTo removes whatever is queued without waiting.
 */
package app.monitor;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueue2 {

    public static MessageQueue2 INSTANCE = new MessageQueue2();

    public BlockingQueue<LogMessage> queue;

    public MessageQueue2() {        
        queue = new LinkedBlockingQueue<LogMessage>();
    }

    public static MessageQueue2 getInstance() {
        return INSTANCE;
    }

    public void enqueue(LogMessage msg) throws Exception {
        // LinkedBlockingQueue rejects a null message with NullPointerException.
        queue.put(msg);
    }

    public LogMessage dequeue() throws Exception {
        return queue.take();
    }

    public int drainTo(Collection<LogMessage> collection) {
        return queue.drainTo(collection);
    }

    public int size() {
        return queue.size();
    }
}
