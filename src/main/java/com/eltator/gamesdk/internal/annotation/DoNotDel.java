package com.eltator.gamesdk.internal.annotation;

/**
 * Marks a class that must stay in the build even when nothing in the SDK calls it.
 */
public @interface DoNotDel {
}
