package com.eltator.gamesdk.internal.annotation;

/**
 * Marks what is due to be removed from the SDK.
 */
public @interface Removal {
}
