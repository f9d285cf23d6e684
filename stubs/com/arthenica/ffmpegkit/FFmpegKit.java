// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit): hands commands to Debian's ffmpeg.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    static final ExecutorService POOL = Executors.newCachedThreadPool();
    static final Set<FFmpegSession> RUNNING = ConcurrentHashMap.newKeySet();

    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(command, null, null, null);
        session.run();
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback complete,
                                             LogCallback log, StatisticsCallback statistics) {
        FFmpegSession session = new FFmpegSession(command, complete, log, statistics);
        POOL.execute(session::run);
        return session;
    }

    /** 取消所有正在执行的会话 */
    public static void cancel() {
        for (FFmpegSession session : RUNNING) {
            session.cancel();
        }
    }

    /** 按空格拆分命令，双引号内的空格保留，\" 为引号本身，引号去掉 */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false, token = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (quoted && c == '\\' && i + 1 < command.length() && command.charAt(i + 1) == '"') {
                cur.append('"');
                i++;
            } else if (c == '"') {
                // Only double quotes group words here. The library's parser also treats single
                // quotes as quoting, so commands written with single quotes split differently in
                // this stub.
                quoted = !quoted;
                token = true;
            } else if (c == ' ' && !quoted) {
                if (token) args.add(cur.toString());
                cur.setLength(0);
                token = false;
            } else {
                cur.append(c);
                token = true;
            }
        }
        if (token) args.add(cur.toString());
        return args;
    }
}
