/*
 * Stand-in for xCrash's tombstone parser (xcrash.TombstoneParser): reads a tombstone written by the stand-in's
 * JavaCrashHandler (or the emergency text when there is no file) back into a map, one entry per header field
 * (key: 'value') and per section (a "name:" line after a blank line, up to the next section).
 */
package xcrash;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TombstoneParser {

    static final String HEADER = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";
    public static final String keyCrashType = "Crash type";
    public static final String keyStartTime = "Start time";
    public static final String keyCrashTime = "Crash time";
    public static final String keyAppVersion = "App version";
    public static final String keyProcessId = "pid";
    public static final String keyThreadId = "tid";
    public static final String keyThreadName = "tname";
    public static final String keyProcessName = "pname";
    public static final String keyJavaStacktrace = "java stacktrace";
    public static final String keyOtherThreads = "other threads";

    private static final Pattern FIELD = Pattern.compile("^([^:]+): '(.*)'$");
    private static final Pattern SECTION = Pattern.compile("^([a-zA-Z][a-zA-Z ]*):$");

    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        String text = logPath != null
                ? new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8)
                : emergency;
        if (text == null) {
            return map;
        }
        String[] lines = text.split("\n", -1);
        String section = null;
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            boolean startsSection = SECTION.matcher(line).matches() && i > 0 && lines[i - 1].isEmpty();
            if (startsSection) {
                put(map, section, body);
                section = line.substring(0, line.length() - 1);
                body.setLength(0);
            } else if (section != null) {
                body.append(line).append('\n');
            } else {
                Matcher m = FIELD.matcher(line);
                if (m.matches()) {
                    map.put(m.group(1), m.group(2));
                }
            }
        }
        put(map, section, body);
        return map;
    }

    /**
     * A section's text without the blank lines that end it.
     */
    private static void put(Map<String, String> map, String section, StringBuilder body) {
        if (section != null) {
            map.put(section, body.toString().replaceAll("\n+$", "") + "\n");
        }
    }
}
