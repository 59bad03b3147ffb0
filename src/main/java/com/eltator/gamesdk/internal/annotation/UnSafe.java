package com.eltator.gamesdk.internal.annotation;

/**
 * Marks a method that is not safe to call from more than one thread.
 */
public @interface UnSafe {
}
