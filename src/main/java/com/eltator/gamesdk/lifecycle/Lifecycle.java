/*
 * Static entry points that add and remove observers in the list FrameworkLifecycleProxy dispatches
 * to. Each method is synchronized on the Lifecycle class.
 */
package com.eltator.gamesdk.lifecycle;

import android.support.annotation.Keep;

/**
 * WARNING! PUBLIC METHODS HERE! PLEASE DO NOT MODIFY THEIR SIGNATURE!
 */
@Keep
public final class Lifecycle {
    @Keep
    public synchronized static void registerObservers(FrameworkLifecycleObserver observer) {
        // There is no duplicate check, so registering one observer twice makes it receive each
        // callback twice.
        FrameworkLifecycleProxy.getObservers().add(observer);
    }

    @Keep
    public synchronized static void unregisterObservers() {
        FrameworkLifecycleProxy.getObservers().clear();
    }

    @Keep
    public synchronized static void unregisterObservers(FrameworkLifecycleObserver observer) {
        // Removes only the first matching entry, as List.remove(Object) does.
        FrameworkLifecycleProxy.getObservers().remove(observer);
    }
}
