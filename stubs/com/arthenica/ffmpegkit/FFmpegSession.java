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
    private final List<String> program;
    private final boolean probe;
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
        this(Arrays.asList("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"), false, command, complete, log, statistics);
    }

    /** probe: the program's standard output is logged too, as ffprobe's report is. */
    FFmpegSession(List<String> program, boolean probe, String command, FFmpegSessionCompleteCallback complete,
                  LogCallback log, StatisticsCallback statistics) {
        this.program = program;
        this.probe = probe;
        this.command = command;
        this.completeCallback = complete;
        this.logCallback = log;
        this.statisticsCallback = statistics;
        FFmpegKit.RUNNING.add(this);
    }

    void run() {
        Integer rc = null;
        try {
            List<String> args = new ArrayList<>(program);
            args.addAll(FFmpegKit.parseArguments(command));
            synchronized (this) {
                if (cancelled) throw new InterruptedException("cancelled");
                state = SessionState.RUNNING;
                // The library runs ffmpeg inside the app. Here each session instead starts a
                // separate ffmpeg or ffprobe program, found on the host's PATH.
                process = new ProcessBuilder(args).start();
            }
            process.getOutputStream().close();
            Future<?> err = FFmpegKit.POOL.submit(() -> read(process.getErrorStream(), false));
            read(process.getInputStream(), !probe);
            rc = process.waitFor();
            err.get();
        } catch (Exception e) {
            addLog(e.toString());
            // Only the exception's one-line text is kept, where the library stores the full stack
            // trace.
            failStackTrace = e.toString();
        }
        FFmpegKit.RUNNING.remove(this);
        synchronized (this) {
            if (cancelled) rc = ReturnCode.CANCEL;
        }
        // As in the library: a run that ends, whatever its exit code, is COMPLETED; FAILED only
        // when ffmpeg could not be run at all.
        if (rc != null) {
            returnCode = new ReturnCode(rc);
            state = SessionState.COMPLETED;
        } else {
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
                        // Only the processed time is reported. The library's statistics also carry
                        // values such as frame number, size, bitrate and speed.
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
}
