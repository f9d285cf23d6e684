// Stand-in for FFmpegKit's FFmpegSession (com.arthenica:ffmpeg-kit): one run of Debian's ffmpeg.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class FFmpegSession {
    private final String command;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final List<Log> logs = new ArrayList<>();
    private volatile SessionState state = SessionState.CREATED;
    private ReturnCode returnCode;
    private String failStackTrace;
    private Process process;
    private boolean cancelled;

    FFmpegSession(String command, FFmpegSessionCompleteCallback complete, LogCallback log, StatisticsCallback statistics) {
        this.command = command;
        this.completeCallback = complete;
        this.logCallback = log;
        this.statisticsCallback = statistics;
        FFmpegKit.RUNNING.add(this);
    }

    void run() {
        int rc;
        try {
            List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"));
            args.addAll(FFmpegKit.parseArguments(command));
            synchronized (this) {
                if (cancelled) throw new InterruptedException("cancelled");
                state = SessionState.RUNNING;
                process = new ProcessBuilder(args).start();
            }
            process.getOutputStream().close();
            Future<?> err = FFmpegKit.POOL.submit(() -> read(process.getErrorStream(), false));
            read(process.getInputStream(), true);
            rc = process.waitFor();
            err.get();
        } catch (Exception e) {
            addLog(e.toString());
            rc = 1;
        }
        FFmpegKit.RUNNING.remove(this);
        synchronized (this) {
            if (cancelled) rc = ReturnCode.CANCEL;
        }
        returnCode = new ReturnCode(rc);
        if (rc == ReturnCode.SUCCESS || rc == ReturnCode.CANCEL) {
            state = SessionState.COMPLETED;
        } else {
            List<Log> list = getLogs();
            failStackTrace = "ffmpeg exited with " + rc + "\n" + join(list.subList(Math.max(0, list.size() - 5), list.size()));
            state = SessionState.FAILED;
        }
        if (completeCallback != null) completeCallback.apply(this);
    }

    private void read(InputStream in, boolean progress) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!progress) {
                    addLog(line);
                } else if (line.startsWith("out_time_us=") && statisticsCallback != null) {
                    try {
                        statisticsCallback.apply(new Statistics(Long.parseLong(line.substring(12).trim()) / 1000.0));
                    } catch (NumberFormatException ignored) {
                        // N/A
                    }
                }
            }
        } catch (Exception e) {
            addLog(e.toString());
        }
    }

    private void addLog(String message) {
        Log log = new Log(message);
        synchronized (logs) {
            logs.add(log);
        }
        if (logCallback != null) logCallback.apply(log);
    }

    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    private static String join(List<Log> logs) {
        StringBuilder sb = new StringBuilder();
        for (Log log : logs) {
            sb.append(log.getMessage()).append('\n');
        }
        return sb.toString();
    }
}
