package download;

import com.torbedor.readFunc.download.task.TaskFailReason;

/**
 * Hears about a package (range of chapters) download.
 */
public interface PackDownListener {
    void onStart(PackDownNode node);

    void onError(TaskFailReason reason, PackDownNode node);

    void onFinish(PackDownNode node);

    /** Progress of a pack download: currentChap of startChap..endChap has been fetched. */
    default void updata(PackDownNode node, int startChap, int endChap, int currentChap, float progress) {
    }
}
