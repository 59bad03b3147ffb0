/*
 * Lets subclasses of Callback implement only onNext, because onError(int, String) has an empty
 * body and drops errors unless overridden.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

/**
 * onError 默认为空实现的适配器
 *
 * @param <T>
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {
    public CallBackAdapter(Type type) {
        super(type);
    }

    @Override
    public void onError(int retCode, String msg) {
    }
}
