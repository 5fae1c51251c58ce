/*
 * Builds timestamped file paths under a shared directory, creating that directory and an empty
 * file on disk, and also offers existence, deletion and directory helpers. Both no-argument
 * creators delegate to createFilePath, which holds LOCK for the whole call and sleeps 1 ms, so
 * back-to-back calls get later millisecond readings. The directory, prefix and suffix fields are
 * static and shared by every caller; setDirectory replaces the directory and creates it.
 */
package com.lansosdk.videoeditor;

import app.common.config.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EditorFileUtils {
    public final static String DEFAULT_PATH = PathConfig.ROOT_PATH;
    private static final Object LOCK = new Object();
    public static String directory = "";
    protected static String suffix = "";
    protected static String prefix = "";


    public static String createFilePath() {
        return createFilePath(directory, "");
    }

    public static String createFilePath(String u_dir, String u_suffix) {
        synchronized (LOCK) {
            String s = "";
            Calendar ca = Calendar.getInstance();

            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int minute = ca.get(Calendar.MINUTE);
            int y = ca.get(Calendar.YEAR);

            int m = ca.get(Calendar.MONTH) + 1;

            int d = ca.get(Calendar.DATE);

            int sec = ca.get(Calendar.SECOND);
            int ms = ca.get(Calendar.MILLISECOND);

            // Subtracting 2000 gives a two-digit year for years 2000 to 2099.
            y = y - 2000;
            File mv_dir = new File(u_dir);
            if (!mv_dir.exists()) {
                mv_dir.mkdirs();
            }

            if (!u_dir.endsWith("")) {
                u_dir = u_dir + "";
            }

            s += prefix;
            // The numbers are appended without zero padding. For example, hour 9, minute 7, second
            // 2 and millisecond 45 add the digits 97245.
            s += String.valueOf(y);
            s += String.valueOf(m);
            s += String.valueOf(d);
            s += String.valueOf(hour);
            s += String.valueOf(minute);
            s += String.valueOf(sec);
            s += String.valueOf(ms);
            s += suffix;

            if (!u_suffix.startsWith("")) {
                s += "";
            }
            s += u_suffix;

            try {
                // Sleeping while the lock is held makes the next caller read a later millisecond.
                Thread.sleep(1);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // The name is joined straight onto the directory string, so the directory must end
            // with a separator for the file to be created inside it.
            u_dir += s;

            File file = new File(u_dir);
            if (!file.exists()) {
                try {
                    // If creation fails, the error is only printed and the path is still returned.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return u_dir;
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String createDefaultFilePath() {
        return createFilePath(directory, "");
    }

    public static boolean fileExists(String name) {
        if (name == null) {
            return false;
        }
        File mFile = new File(name);
        if (mFile.exists()) {
            return true;
        }
        return false;
    }

    public static String createDirectory(String u_name) {
        // Relative to the static directory; an empty name, as setDirectory passes, creates the
        // directory itself.
        File vnfile = new File(directory + u_name);
        if (!vnfile.exists()) {
            vnfile.mkdirs();
        }
        return directory + u_name;
    }

    public static void setDirectory(String dir) {
        directory = dir;
        createDirectory("");
    }
}
