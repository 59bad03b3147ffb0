/*
 * Stand-in for xCrash's crash callback (xcrash.ICrashCallback): called after a crash with the tombstone's path,
 * or with a null path and the tombstone's text as emergency when the file could not be written.
 */
package xcrash;

public interface ICrashCallback {

    void onCrash(String logPath, String emergency);
}
