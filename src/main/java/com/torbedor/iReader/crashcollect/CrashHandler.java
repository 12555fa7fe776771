/*
 * Installs a singleton as the process-wide handler for uncaught exceptions. On a crash it skips
 * one known Google Play services error raised off the main thread. Otherwise it writes a crash log
 * through CrashLogWriter, sends an analytics event, then passes the throwable to the handler
 * captured before it, if any. init must run first, because it sets the context and log directory
 * that reporting uses.
 */
package com.torbedor.iReader.crashcollect;

import android.content.Context;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;

import crashlog.CrashLogWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static final String EVENT_CATEGORY = "CrashHandler";

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs and reports the throwable; unlike uncaughtException it never calls the previous
     * handler.
     */
    public static void throwNativeCrash(Throwable throwable){
        CrashHandler.getInstance().reportCrash(throwable);
    }

    public void init(Context context,boolean isANR) {
        this.context = context;
        // With isANR true the previous handler is not captured, so crashes are logged but not
        // forwarded unless an earlier call stored one.
        if (!isANR) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashLogWriter.logDir = PATH.getLogDir();
    }

    // The known GMS "Results have already been set" crash off the main thread is ignored.
    private boolean isGmsResultsAlreadySet(Thread thread,Throwable throwable){
        // All conditions must hold: the top stack frame belongs to a com.google.android.gms class
        // and the message contains the exact text.
        return null!=throwable&&thread.getId()!=1&&throwable.getStackTrace()!=null&&throwable.getStackTrace().length>0&&throwable.getStackTrace()[0].toString().contains("com.google.android.gms")&&throwable.getMessage()!=null&&throwable.getMessage().contains("Results have already been set");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if(isGmsResultsAlreadySet(thread,throwable)){
           return;
        }
        reportCrash(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // Failures while writing or reporting are swallowed, so the crash still reaches the
        // previous handler afterwards.
        try {
            CrashLogWriter.write(context, throwable);
            BEvent.gaEvent(EVENT_CATEGORY, "button_press", "Crash", null);
        } catch (Exception ioex) {
            ioex.printStackTrace();
        }
    }

}
