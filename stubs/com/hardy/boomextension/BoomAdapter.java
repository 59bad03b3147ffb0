/*
 * Stand-in for the event-tracing library's adapter (com.hardy.boomextension.BoomAdapter): joins the SDK's fixed
 * parameters and the SDK's current state, asked of the host's CoreCallback each time, into the fields Boom
 * stamps on every event.
 */
package com.hardy.boomextension;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoomAdapter {

    /** What the host SDK tells the tracer about its current state (user, device). */
    public interface CoreCallback {
        Map<String, String> coreParams();
    }

    private final CoreCallback callback;
    private final SDKParam param;

    public BoomAdapter(Context context, CoreCallback callback, SDKParam param) {
        this.callback = callback;
        this.param = param;
    }

    public Map<String, String> fields() {
        Map<String, String> fields = new LinkedHashMap<>(param.fields);
        fields.putAll(callback.coreParams());
        return fields;
    }
}
