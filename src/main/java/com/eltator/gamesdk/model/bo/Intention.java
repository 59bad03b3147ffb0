/*
 * Mutable holder pairing an action string with an attached object, an extra string and a priority.
 * The setters return this, so values are chained after of(), e.g.
 * Intention.of().setAction(a).setPriority(1).
 */
package com.eltator.gamesdk.model.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 意向
 */
public class Intention {
    private String action;
    private Object obj;
    private String ext;

    /**
     * 优先级，默认为5
     */
    private int priority = 5;

    @NonNull
    public static Intention of() {
        return new Intention();
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read the
     * action.
     */
    @Nullable
    String getAction() {
        return action;
    }

    @Nullable
    public String getExt() {
        return ext;
    }

    @Nullable
    public Object getObj() {
        return obj;
    }

    public int getPriority() {
        return priority;
    }

    public Intention setAction(String action) {
        this.action = action;
        return this;
    }

    public Intention setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Intention setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
