/*
 * Stand-in for the event-tracing library the SDK reports its events to, which cannot be had here: keeps and
 * logs the events. Boom.create(name) starts an event; message, put and status fill it; endEvent keeps it.
 */
package com.hardy.boom;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Boom {

    /** The ended events, in order. */
    public static final List<Boom> EVENTS = Collections.synchronizedList(new ArrayList<Boom>());

    public final String name;
    public final Map<String, Object> fields = new LinkedHashMap<>();
    public String message;
    public boolean status;

    private Boom(String name) {
        this.name = name;
    }

    public static Boom create(String name) {
        return new Boom(name);
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public Boom put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public void endEvent() {
        EVENTS.add(this);
        Log.i("Boom", name + " status=" + status + " message=" + message + " " + fields);
    }
}
