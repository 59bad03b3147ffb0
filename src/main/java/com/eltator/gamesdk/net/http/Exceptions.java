/*
 * Throws IllegalArgumentException with the given message, so a call to illegalArgument never
 * returns normally.
 */
package com.eltator.gamesdk.net.http;

public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
