/*
 * Reads the current process's total CPU time from its procfs stat line, summing user and system
 * clock ticks, and returns -1 if anything fails.
 */
package app.cpu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import util.IoUtils;

public abstract class CpuUsage {
    public static long getProcessCpuTime() {
        BufferedReader reader = null;
        try {
            FileInputStream input = new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat");
            reader = new BufferedReader(new InputStreamReader(input), 1000);
            // Only the first line is read, since the stat file holds all of its fields on that one
            // line.
            String procLine = reader.readLine();
            reader.close();
            String[] procTimes = procLine.split(" ");
            // Fields 14 and 15 of /proc/<pid>/stat: user and system CPU time in clock ticks
            long utime = Long.parseLong(procTimes[13]);
            long stime = Long.parseLong(procTimes[14]);
            IoUtils.closeQuietly(reader);
            return utime + stime;
        } catch (Throwable e) {
            IoUtils.closeQuietly(reader);
            // Any failure, such as a missing file, a null line, too few fields or an unparsable
            // number, lands here and yields -1.
            return -1;
        }
    }
}
