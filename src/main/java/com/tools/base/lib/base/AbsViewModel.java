/*
 * Base ViewModel that creates its repository by reflection from the subclass's generic argument
 * and disposes that repository's subscriptions when the ViewModel is cleared. The same type lookup
 * also picks the ViewModel class for AbsLifecycleActivity.
 */
package com.tools.base.lib.base;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * ViewModel基类，按泛型参数创建数据仓库
 */
public abstract class AbsViewModel<T extends AbsRepository> extends ViewModel {
    protected T mRepository;

    @SuppressWarnings("unchecked")
    public AbsViewModel() {
        Class<?> type = typeArgument(getClass());
        if (type != null) {
            try {
                // The repository class needs a no-argument constructor; any failure surfaces as a
                // RuntimeException during construction.
                mRepository = (T) type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 继承链上最近的泛型参数类型
     */
    static Class<?> typeArgument(Class<?> cls) {
        // Walks up superclasses until one is parameterized, e.g. class X extends AbsViewModel<R>
        // yields R at the first step.
        for (Type t = cls.getGenericSuperclass(); t != null; t = ((Class<?>) t).getGenericSuperclass()) {
            if (t instanceof ParameterizedType) {
                // Only the first type argument is used.
                return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRepository != null) {
            // Stops the repository's pending Rx work when the ViewModel's owner goes away for
            // good.
            mRepository.unDisposable();
        }
    }
}
