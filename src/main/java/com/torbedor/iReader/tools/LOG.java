/*
 * Routes app logging through one swappable static BaseLog: the static wrappers forward each call
 * to the logger field, which starts as a SilentLog and can be replaced by a ConsoleLog to get
 * console output. Both implementations send messages whose subModule is "http" (any case) to
 * MessageQueue2 as a LogMessage, so that reporting happens even in silent mode. ConsoleLog also
 * writes to the Android log and System.out, and can append System.out to a log.txt file.
 * redirectStderr bypasses the logger and installs a LogOutputStream as System.err.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

import app.monitor.LogMessage;
import app.monitor.LogOutputStream;
import app.monitor.MessageQueue2;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LOG {
    /**
     * Public and reassignable, so whatever instance is assigned here receives all later calls from
     * the static methods; the default SilentLog drops everything except http reports.
     */
    public static BaseLog logger = new SilentLog();

    /**
     * 错误
     */
    public static void E(String subModule, String msg) {
        logger.logError(subModule, msg);
    }

    /**
     * 信息
     */
    public static void I(String subModule, String msg) {
        logger.logInfo(subModule, msg);
    }

    /**
     * 错误，使用 默认的 Tag 
     */
    public static void logErrorDefault(String msg) {
        // Uses a fixed tag that is not "http", so these messages are never queued by reportHttp.
        logger.logError("wangcheng", msg);
    }

    /**
     * 信息，使用默认 Tag
     */
    public static void logInfoDefault(String msg) {
        logger.logInfo("wangcheng", msg);
    }

    public static void redirectStdoutToFile() {
        logger.redirectStdoutToFile();
    }

    /**
     * 打印系统异常信息
     */
    public static void redirectStderr() {
        // Does not go through logger, so stderr is redirected even while SilentLog is in use.
        PrintStream stream = new PrintStream(new LogOutputStream(1));
        System.setErr(stream);
    }

    /**
     * 打印堆栈信息
     */
    public static void dumpStackTrace() {
        logger.dumpStackTrace();
    }

    public static void printOut(String s) {
        logger.printOut(s);
    }

    public static abstract class BaseLog {
        public abstract void logError(String subModule, String msg);

        public abstract void logInfo(String subModule, String msg);

        public abstract void printOut(String mag);

        public abstract void dumpStackTrace();

        public abstract void redirectStdoutToFile();

        /**
         * Only a subModule equal to "http" ignoring case is queued; a null subModule throws before
         * anything is queued, and any exception from enqueue is swallowed so logging never fails
         * the caller.
         */
        public static void reportHttp(String subModule, String msg) {
            if (subModule.equalsIgnoreCase("http")) {
                LogMessage log = new LogMessage(0, msg);
                try {
                    MessageQueue2.getInstance().enqueue(log);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    public static class ConsoleLog extends BaseLog {
        @Override
        public void logError(String subModule, String msg) {
            Log.e(subModule, msg);
            reportHttp(subModule, msg);
        }

        @Override
        public void logInfo(String subModule, String msg) {
            Log.i(subModule, msg);
            // Http info messages go to three places: the Android log, System.out through printOut,
            // and the queue in reportHttp.
            if (subModule.equalsIgnoreCase("http")) {
                printOut(msg);
            }

            reportHttp(subModule, msg);
        }

        @Override
        public void printOut(String mag) {
            System.out.println(mag);
        }

        @Override
        public void dumpStackTrace() {
            Appendable builder = System.err;
            // Writes one "\tat frame" line per element of the current thread's stack to
            // System.err; an exception from append is swallowed.
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            if (traces != null) {
                try {
                    for (int i = 0; i < traces.length; i++) {
                        builder.append("");
                        builder.append("\tat ");
                        builder.append(traces[i].toString());
                        builder.append("\n");
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void redirectStdoutToFile() {
            // The file name is appended to PATH.getCacheDir() with no separator added; the stream
            // opens in append mode so earlier output is kept, and on IOException System.out is
            // left as it was.
            File file = new File(PATH.getCacheDir() + "log.txt");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                PrintStream stream = new PrintStream(new FileOutputStream(file, true));
                System.setOut(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class SilentLog extends BaseLog {

        @Override
        public void logError(String subModule, String msg) {
            reportHttp(subModule, msg);
        }

        @Override
        public void logInfo(String subModule, String msg) {
            reportHttp(subModule, msg);
        }

        @Override
        public void printOut(String mag) {
            //do nothing
        }

        @Override
        public void dumpStackTrace() {
            //do nothing
        }

        @Override
        public void redirectStdoutToFile() {
            // do nothing
        }

    }
}
