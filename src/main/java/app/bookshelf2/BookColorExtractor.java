/*
 * Extracts a dominant colour from book cover bitmaps on a background thread and stores it per book
 * through DBAdapter. addBookCover pushes a CoverTask onto the shared queue and starts ColorWorker
 * when the idle flag is set. The worker drains the queue until it finds it empty or reset sets
 * idle. The idle flag and the lock on this object decide together whether a new worker must be
 * launched.
 */
package app.bookshelf2;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import bookitem.BookRecord;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import executor.BackgroundExecutor;

public class BookColorExtractor {

    /**
     * Set false only when a worker is launched and set true only under this object's lock, by
     * reset or by a worker that finds the queue empty.
     */
    public AtomicBoolean idle = new AtomicBoolean(true);
    public ConcurrentLinkedQueue<CoverTask> pending = new ConcurrentLinkedQueue<>();
    public static BookColorExtractor instance = new BookColorExtractor();
    public ColorWorker worker = new ColorWorker();

    public static BookColorExtractor getInstance() {
        return instance;
    }

    /**
     * A running worker leaves its loop at its next check of idle, and covers still queued are
     * dropped unprocessed.
     */
    public synchronized void reset() {
        idle.set(true);
        pending.clear();
    }


    /**
     * A null record is ignored, but a null bitmap is still queued and later skipped by the worker.
     * A worker is launched only on the idle-to-busy change, so calls made while one runs just
     * enqueue.
     */
    public synchronized void addBookCover(Bitmap bm, BookRecord p) {
        LOG.I("PaletteBook", "addBookCover");
        if (p == null) {
            return;
        }
        pending.offer(new CoverTask(bm, p));
        if (idle.get()) {
            idle.set(false);
            BackgroundExecutor.execute(worker);
        }
    }


    public class ColorWorker implements Runnable {
        @Override
        public void run() {
            int color = 0;
            int count = 0;
            LOG.I("PaletteBook", "Thread start");
            while (!idle.get()) {
                try {
                    if (!pending.isEmpty()) {
                        LOG.I("PaletteBook", "mBookColorLinkedQueue");
                        CoverTask cti = pending.poll();
                        // Null or recycled bitmaps are skipped without writing a colour.
                        if (cti.getBitmap() == null || cti.getBitmap().isRecycled()) {
                            continue;
                        }
                        Palette palette = Palette.from(cti.getBitmap()).generate();
                        color = 0;
                        count = 0;
                        // Keeps the swatch with the largest population across six profiles, and
                        // ties keep the earlier one because each test is strict. For example,
                        // vibrant 120, dark vibrant 300 and muted 300 give dark vibrant. The mask
                        // drops alpha, so 0xFF3366CC becomes 0x3366CC. With no usable swatch the
                        // colour stays 0 and 0 is stored.
                        if (palette.getVibrantSwatch() != null && palette.getVibrantSwatch().getPopulation() > 0) {
                            color = palette.getVibrantSwatch().getRgb() & 0x00ffffff;
                            count = palette.getVibrantSwatch().getPopulation();
                        }
                        if (palette.getDarkVibrantSwatch() != null && palette.getDarkVibrantSwatch().getPopulation() > count) {
                            color = palette.getDarkVibrantSwatch().getRgb() & 0x00ffffff;
                            count = palette.getDarkVibrantSwatch().getPopulation();
                        }
                        if (palette.getLightVibrantSwatch() != null && palette.getLightVibrantSwatch().getPopulation() > count) {
                            color = palette.getLightVibrantSwatch().getRgb() & 0x00ffffff;
                            count = palette.getLightVibrantSwatch().getPopulation();
                        }
                        if (palette.getMutedSwatch() != null && palette.getMutedSwatch().getPopulation() > count) {
                            color = palette.getMutedSwatch().getRgb() & 0x00ffffff;
                            count = palette.getMutedSwatch().getPopulation();
                        }
                        if (palette.getDarkMutedSwatch() != null && palette.getDarkMutedSwatch().getPopulation() > count) {
                            color = palette.getDarkMutedSwatch().getRgb() & 0x00ffffff;
                            count = palette.getDarkMutedSwatch().getPopulation();
                        }
                        if (palette.getLightMutedSwatch() != null && palette.getLightMutedSwatch().getPopulation() > count) {
                            color = palette.getLightMutedSwatch().getRgb() & 0x00ffffff;
                            count = palette.getLightMutedSwatch().getPopulation();
                        }

                        if (color < 0 || color > 0xffffff) {
                            continue;
                        }
                        DBAdapter.getInstance().updateBookColor(cti.getBook().id, color);
                    } else {
                        // Emptiness is checked again under the lock addBookCover holds while
                        // enqueuing. A cover offered just after the unlocked check is therefore
                        // either seen here, or finds idle already true and starts a new worker.
                        synchronized (BookColorExtractor.this) {
                            if (pending.isEmpty()) {
                                idle.set(true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one cover is printed and the loop goes on to the next item.
                    e.printStackTrace();
                }
            }
        }

    }


}
