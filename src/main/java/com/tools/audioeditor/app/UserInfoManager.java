/*
 * Keeps an in-memory membership flag that canUse gates paid features on; getUserInfo returns null,
 * and only setVip changes the flag.
 */
package com.tools.audioeditor.app;

/**
 * 登录与会员状态：登录/支付服务的替身。本工程没有登录和支付服务，所以始终是未登录、非会员；
 * 只有测试自己调用 setVip(true) 才成为会员。
 */
public class UserInfoManager {
    /**
     * Defaults to false, so each new instance starts as a non-member.
     */
    private boolean mVip;

    public boolean isVip() {
        return mVip;
    }

    /**
     * 能否使用付费功能：只有会员可以
     */
    public boolean canUse() {
        return isVip();
    }

    /**
     * 用户信息，未登录为 null
     */
    public Object getUserInfo() {
        return null;
    }

    /**
     * 仅供测试
     */
    public void setVip(boolean vip) {
        mVip = vip;
    }
}
