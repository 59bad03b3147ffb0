package com.eltator.gamesdk.internal.annotation;

/**
 * Marks a class whose name need not be kept when the build is shrunk.
 */
public @interface DoNotKeep {
}
