/*
 * Base activity that wires each screen in a fixed order: set the layout, build the ViewModel named
 * by the subclass's type argument, optionally register on RxBus, then call initView. It also reads
 * values that repositories post by key: registerSubscriber hands back the shared LiveData for that
 * key, cleared of this page's old observers and old value.
 */
package com.tools.base.lib.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.threshold.rxbus2.RxBus;

/**
 * Activity基类：布局、ViewModel、RxBus注册
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends AppCompatActivity {
    protected T mViewModel;
    protected Context mContext;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, so subclasses can find their views there.
        setContentView(getLayoutView());
        mContext = this;
        // Nearest generic argument up the class chain; a subclass that names none keeps mViewModel
        // null.
        Class<?> type = AbsViewModel.typeArgument(getClass());
        if (type != null) {
            // ViewModelProvider returns the same instance to this activity across configuration
            // changes.
            mViewModel = (T) new ViewModelProvider(this).get((Class<AbsViewModel>) type);
        }
        // Register and unregister use the same hook, so registerRxBus must give the same answer at
        // create and destroy.
        if (registerRxBus()) {
            RxBus.getDefault().register(this);
        }
        initView();
    }

    protected abstract int getLayoutView();

    public abstract void initView();

    protected boolean registerRxBus() {
        return false;
    }

    /**
     * 接收AbsRepository.postData(key, value)的数据；重复注册时去掉本页面旧的观察者和旧值
     */
    @SuppressWarnings("unchecked")
    protected <D> LiveData<D> registerSubscriber(String key, Class<D> type) {
        // The same LiveData the repositories post to under this key, shared with every page using
        // the key.
        MutableLiveData<Object> data = AbsRepository.liveData(key);
        // Removes only this activity's observers, so a second call does not double-deliver.
        data.removeObservers(this);
        // Clears the last posted value; a new observer then first receives null, so observers must
        // handle null. setValue must run on the main thread.
        data.setValue(null);
        // Double cast unchecked: type only fixes the generic, no check that posted values match
        // it.
        return (LiveData<D>) (LiveData<?>) data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }
}
