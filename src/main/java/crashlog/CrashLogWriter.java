package crashlog;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash's stack trace, with the time and device, to a file of its own in logDir.
 */
public class CrashLogWriter {
    public static String logDir;

    public static void write(Context context, Throwable throwable) throws Exception {
        if (throwable == null || logDir == null) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash_" + stamp + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + stamp);
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " (SDK " + Build.VERSION.SDK_INT + ")");
            if (context != null) {
                writer.println("package: " + context.getPackageName());
            }
            throwable.printStackTrace(writer);
        }
    }
}
