/*
 * Holds the view only through a WeakReference: isActive() reports whether it is still reachable,
 * and onDestroyed() clears it so isActive() turns false.
 */
package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * 视图模型基类，弱引用持有视图，视图销毁后回调不再触达视图
 */
public abstract class AbsViewModel<V> {

    protected final WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    protected boolean isActive() {
        return view.get() != null;
    }

    public void onDestroyed() {
        view.clear();
    }
}
