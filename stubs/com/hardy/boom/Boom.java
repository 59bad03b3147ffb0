/*
 * Stand-in for the event-tracing library Boom (com.hardy.boom), which cannot be had here. It keeps every event
 * the SDK ends, in order, with the fields its BoomAdapter stamps on each (SDK parameters and the SDK's current
 * state), so the example host and the tests can read what was traced, and logs each one after debug().
 */
package com.hardy.boom;

import android.content.Context;
import android.util.Log;

import com.hardy.boomextension.BoomAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Boom {

    private static final String TAG = "Boom";
    private static final List<Event> events = new CopyOnWriteArrayList<>();
    private static BoomAdapter adapter;
    private static boolean debug;

    private Boom() {
    }

    public static void init(Context context, BoomAdapter boomAdapter) {
        adapter = boomAdapter;
    }

    /** Turns on logging of each ended event. */
    public static void debug() {
        debug = true;
    }

    public static Event create(String name) {
        return new Event(name);
    }

    public static void endEvent(String name, boolean status) {
        create(name).status(status).endEvent();
    }

    public static void endEvent(String name, boolean status, String message) {
        create(name).status(status).message(message).endEvent();
    }

    /** The events ended so far, oldest first. */
    public static List<Event> events() {
        return new ArrayList<>(events);
    }

    public static final class Event {
        private final String name;
        private boolean status = true;
        private String message = "";
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Event(String name) {
            this.name = name;
        }

        public Event message(String message) {
            this.message = message;
            return this;
        }

        public Event put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Event status(boolean status) {
            this.status = status;
            return this;
        }

        public void endEvent() {
            if (adapter != null) {
                for (Map.Entry<String, String> e : adapter.fields().entrySet()) {
                    if (!params.containsKey(e.getKey())) {
                        params.put(e.getKey(), e.getValue());
                    }
                }
            }
            events.add(this);
            if (debug) {
                Log.d(TAG, name + " status=" + status + " message=" + message + " " + params);
            }
        }

        public String getName() {
            return name;
        }

        public boolean getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
