package download;

import com.torbedor.readFunc.download.task.TaskFailReason;

/**
 * A PackDownListener that ignores every event; override only what is needed.
 */
public abstract class SimplePackDownListener implements PackDownListener {
    @Override
    public void onStart(PackDownNode node) {
    }

    @Override
    public void onError(TaskFailReason reason, PackDownNode node) {
    }

    @Override
    public void onFinish(PackDownNode node) {
    }
}
