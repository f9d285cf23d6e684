// Stand-in for RxBus (com.threshold:rxbus2): an RxJava 2 bus that delivers each posted event to the
// registered objects' @RxSubscribe methods whose one parameter accepts it.
package com.threshold.rxbus2;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = Collections.synchronizedMap(new IdentityHashMap<>());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void register(Object subscriber) {
        CompositeDisposable disposables = new CompositeDisposable();
        for (Method method : subscriber.getClass().getMethods()) {
            RxSubscribe subscribe = method.getAnnotation(RxSubscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            disposables.add(bus.filter(type::isInstance)
                    .observeOn(subscribe.observeOnThread() == EventThread.MAIN ? AndroidSchedulers.mainThread() : Schedulers.io())
                    .subscribe(event -> {
                        try {
                            method.invoke(subscriber, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }));
        }
        CompositeDisposable old = subscriptions.put(subscriber, disposables);
        if (old != null) old.dispose();
    }

    public void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) disposables.dispose();
    }
}
