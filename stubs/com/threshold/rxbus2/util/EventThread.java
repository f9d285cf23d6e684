// Stand-in for RxBus's EventThread (com.threshold:rxbus2): the thread a subscriber runs on.
package com.threshold.rxbus2.util;

public enum EventThread {
    /** 主线程 */
    MAIN,
    /** IO 线程 */
    IO
}
