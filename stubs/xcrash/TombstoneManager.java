/*
 * Stand-in for xCrash's tombstone manager (xcrash.TombstoneManager): lists and deletes the crash files that
 * the stand-in keeps in its log dir.
 */
package xcrash;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public final class TombstoneManager {

    /**
     * Every kept crash file (java, native, anr), oldest first.
     */
    public static File[] getAllTombstones() {
        return list(".xcrash");
    }

    public static boolean deleteTombstone(String logPath) {
        // This stub only deletes; xCrash may instead recycle the file as a placeholder.
        return new File(logPath).delete();
    }

    static File[] list(final String suffix) {
        File dir = XCrash.logDir;
        File[] files = dir == null ? null : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().startsWith("tombstone_") && f.getName().endsWith(suffix);
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * Deletes the oldest files of one kind until at most countMax are left.
     */
    static void trim(String suffix, int countMax) {
        File[] files = list(suffix);
        for (int i = 0; i < files.length - countMax; i++) {
            files[i].delete();
        }
    }
}
