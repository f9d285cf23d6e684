/*
 * Application subclass that stores itself in a static field during onCreate and owns one
 * UserInfoManager, which static getters expose app-wide; it also initialises DevShapeUtils with
 * the application context.
 */
package com.tools.audioeditor.app;

import com.luliang.shapeutils.DevShapeUtils;
import com.tools.base.lib.base.BaseApplication;

public class AppApplication extends BaseApplication {
    /**
     * Null until onCreate runs, so getInstance and getUserInfoManager must not be called earlier.
     */
    private static AppApplication sInstance;
    /**
     * 每个 Application 一份，新进程（或新的测试）总是从未登录、非会员开始
     */
    private final UserInfoManager mUserInfoManager = new UserInfoManager();

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static UserInfoManager getUserInfoManager() {
        return sInstance.mUserInfoManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DevShapeUtils.init(this);
    }
}
