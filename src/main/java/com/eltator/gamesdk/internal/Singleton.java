package com.eltator.gamesdk.internal;

/**
 * A lazily made single instance: of() makes it on the first create().
 */
public abstract class Singleton<T> {
    /**
     * volatile, so a thread that skips the lock sees a fully made instance.
     */
    private volatile T instance;

    protected abstract T of();

    public final T create() {
        if (instance == null) {
            synchronized (this) {
                // Checked again because another thread may have made it while this one waited.
                if (instance == null) {
                    instance = of();
                }
            }
        }
        return instance;
    }
}
