/*
 * Base for data sources that hand results to screens through a static key-to-LiveData map, and
 * that collect their Rx subscriptions so the owning ViewModel can drop them together. postData
 * writes by key; AbsLifecycleActivity.registerSubscriber reads the same entry.
 */
package com.tools.base.lib.base;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 数据仓库基类，postData按key把数据交给registerSubscriber注册的LiveData
 */
public abstract class AbsRepository {
    /**
     * Static, so every repository and every page share one map; entries are never removed.
     */
    private static final Map<String, MutableLiveData<Object>> LIVE_DATA = new HashMap<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Synchronized so a post from a worker thread and a registration on the main thread get the
     * same LiveData for a new key.
     */
    static synchronized MutableLiveData<Object> liveData(String key) {
        MutableLiveData<Object> data = LIVE_DATA.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            LIVE_DATA.put(key, data);
        }
        return data;
    }

    /**
     * 任意线程可调用
     */
    public void postData(String key, Object value) {
        // postValue hands the value to the main thread; several posts before it runs leave only
        // the last.
        liveData(key).postValue(value);
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void unDisposable() {
        // clear disposes every held subscription but keeps the container usable for new ones.
        mDisposables.clear();
    }
}
