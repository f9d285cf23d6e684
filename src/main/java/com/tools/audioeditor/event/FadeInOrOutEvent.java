/*
 * Result of a fade in/out run: a success flag and the output file path.
 */
package com.tools.audioeditor.event;

/**
 * 淡入淡出结果
 */
public class FadeInOrOutEvent {
    public boolean isSuccess;
    public String filePath;

    public FadeInOrOutEvent(boolean isSuccess, String filePath) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
    }
}
