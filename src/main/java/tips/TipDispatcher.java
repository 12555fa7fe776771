package tips;

import android.content.Context;

import java.util.ArrayList;

/**
 * Queues the start-up tips and runs them in order once start() is called.
 */
public class TipDispatcher {

    private static final TipDispatcher INSTANCE = new TipDispatcher();

    private final ArrayList<Object[]> tasks = new ArrayList<Object[]>();

    public static TipDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(Context context, TipTask task, String flag) {
        if (task != null) {
            tasks.add(new Object[]{context, task, flag});
        }
    }

    public void start() {
        ArrayList<Object[]> pending;
        synchronized (this) {
            pending = new ArrayList<Object[]>(tasks);
            tasks.clear();
        }
        for (Object[] t : pending) {
            ((TipTask) t[1]).run((Context) t[0], (String) t[2]);
        }
    }

    public synchronized void reset() {
        tasks.clear();
    }
}
