/*
 * Collects FFmpeg command tokens in call order and joins them with single spaces into one argument
 * string; append returns the same list, so calls can be chained.
 */
package com.tools.audioeditor.ffmpeg;

import java.util.ArrayList;

public class FFmpegKitCommandList extends ArrayList<String> {

    /**
     * 清除命令
     */
    public void clearCommands() {
        clear();
    }

    /**
     * 添加命令
     */
    public FFmpegKitCommandList append(String command) {
        add(command);
        return this;
    }

    /**
     * 构建命令
     */
    public String build() {
        // Tokens are joined as given, so any quoting a path needs must already be part of its
        // token.
        return String.join(" ", this);
    }

    /**
     * 转换成字符串
     */
    @Override
    public String toString() {
        return String.join(" ", this);
    }

}
