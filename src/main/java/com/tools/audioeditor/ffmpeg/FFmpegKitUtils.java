/*
 * Builds FFmpeg and FFprobe argument strings for the editor's audio operations without running any
 * of them. Each builder quotes its file paths with escapePath, appends tokens to an
 * FFmpegKitCommandList in the order FFmpeg reads them, and returns the space-joined string for
 * FFmpegKitInvoke to run. Apart from the speed clamp and the position-to-milliseconds step, values
 * are passed into the command as given.
 */
package com.tools.audioeditor.ffmpeg;

import android.text.TextUtils;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.base.lib.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKitUtils {

    /**
     * 转义路径中的双引号
     */
    public static String escapePath(String path) {
        // Wraps the path in double quotes and backslash-escapes any quote inside it, so spaces do
        // not split the argument; for example my "song".mp3 becomes "my \"song\".mp3". A null path
        // throws NullPointerException.
        return "\"" + path.replace("\"", "\\\"") + "\"";
    }

    /**
     * 按段数分割音频
     *
     * @param inputPath    输入文件路径
     * @param segmentTimes 分割的时间点
     * @param outputDir    输出目录
     * @param extension    输出文件的扩展名
     * @return FFmpeg 命令字符串
     */
    public static String segmentByCount(String inputPath, List<String> segmentTimes, String outputDir, String extension) {
        String escapedInputPath = escapePath(inputPath);
        String escapedOutputDir = escapePath(outputDir);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-c");
        commands.append("copy");
        // "-map 0" is one token that contains a space, so after joining it splits into the same
        // two arguments as two appends would.
        commands.append("-map 0"); // 包含所有音频和视频流
        commands.append("-segment_times");
        // Cut points are joined with commas, so ["10", "25"] gives 10,25 and produces three
        // pieces: 0–10 s, 10–25 s, and 25 s to the end.
        commands.append(String.join(",", segmentTimes)); // 传递字符串时间段
        commands.append("-f");
        commands.append("segment");
        // The escaped directory's closing quote lands before %d, as in "/out/"%d.mp3. The argument
        // splitter still reads this as one argument, giving /out/0.mp3, /out/1.mp3 and so on. No
        // separator is added, so outputDir must end with one.
        commands.append(escapedOutputDir + "%d." + extension);
        return commands.build();
    }

    /**
     * 按时长分割音频
     *
     * @param inputPath   输入文件路径
     * @param segmentTime 每个分段的时长
     * @param outputDir   输出目录
     * @param extension   输出文件的扩展名
     * @return FFmpeg 命令字符串
     */
    public static String segmentByTime(String inputPath, String segmentTime, String outputDir, String extension) {
        String escapedInputPath = escapePath(inputPath);
        String escapedOutputDir = escapePath(outputDir);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-c");
        commands.append("copy");
        commands.append("-map 0");
        commands.append("-segment_time");
        // segmentTime goes in unchanged, so "30" gives pieces of about 30 s each. Because the
        // streams are copied rather than re-encoded, cuts can only fall between packets.
        commands.append(segmentTime);
        commands.append("-f");
        commands.append("segment");
        commands.append(escapedOutputDir + "%d." + extension);
        return commands.build();
    }


    /**
     * 变速
     */
    public static String getSpeed(String inputPath, double speed, String outputPath) {
        String escapedInputPath = escapePath(inputPath);
        String escapedOutputPath = escapePath(outputPath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-filter:a");
        // atempo is clamped to 0.5–2.0, so 3.0 becomes 2.0 and 0.25 becomes 0.5. The double is
        // turned into a string, so 1 gives atempo=1.0.
        if (speed > 2.0) {
            speed = 2.0;
        } else if (speed < 0.5) {
            speed = 0.5;
        }
        commands.append("atempo=" + speed);

        // -vn drops any video stream, so only the sped-up audio reaches the output.
        commands.append("-vn");
        commands.append(escapedOutputPath);
        return commands.build();
    }

    /**
     * 淡入淡出
     */
    public static String getFadeInOrOutCmd(String inputPath, String fadeInDuration, String fadeOutDuration, String fadeOutStart, String outputPath) {
        String escapedInputPath = escapePath(inputPath);
        String escapedOutputPath = escapePath(outputPath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-af");
        // The fade-in starts at sample 0 and lasts fadeInDuration seconds. The fade-out starts at
        // fadeOutStart and lasts fadeOutDuration. For example, 2, 3 and 57 on a 60 s file fade in
        // over 0–2 s and out over 57–60 s. The caller has to work out fadeOutStart from the file
        // length.
        commands.append("afade=t=in:ss=0:d=" + fadeInDuration + ",afade=t=out:st=" + fadeOutStart + ":d=" + fadeOutDuration);
        commands.append(escapedOutputPath);
        return commands.build();
    }


    /**
     * 音频混音
     */
    public static String blendAudio(String inputPath, String inputPath2, String outputPath, int position) {
        String escapedInputPath = escapePath(inputPath);
        String escapedInputPath2 = escapePath(inputPath2);
        String escapedOutputPath = escapePath(outputPath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-i");
        commands.append(escapedInputPath2);
        commands.append("-filter_complex");
        // position is in seconds and adelay takes milliseconds, so 5 becomes 5000. Above 2,147,483
        // seconds the int multiplication overflows.
        int positionMillis = position * 1000;
        // The graph is one quoted token because it contains ; and |. Input 1 is delayed on both
        // channels (the value appears twice, split by |) and mixed into input 0. duration=first
        // keeps the output as long as input 0, and dropout_transition=3 eases the volume over 3 s
        // when the delayed input ends.
        commands.append("\"[1:a]adelay=" + positionMillis + "|" + positionMillis + "[a1];"
                + "[0:a][a1]amix=inputs=2:duration=first:dropout_transition=3\"");
        // -async 1 only corrects the start of the audio timestamps, with no later stretching.
        commands.append("-async");
        commands.append("1");
        commands.append(escapedOutputPath);
        return commands.build();
    }

    /**
     * 增大音量
     */
    public static String getAddVolume(String inputPath, int volume, String outputPath) {
        String escapedInputPath = escapePath(inputPath);
        String escapedOutputPath = escapePath(outputPath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-filter:a");
        // volume is in decibels, so 6 gives volume=6dB, which roughly doubles the amplitude;
        // alimiter then holds peaks at the 0dB limit. The graph is quoted because of the space
        // after its comma.
        commands.append("\"volume=" + volume + "dB, " +
                "alimiter=level=disabled:level_out=0dB:limit=0dB\"");
        commands.append(escapedOutputPath);
        return commands.build();
    }

    /**
     * 合并音频
     */
    public static String getMergeAudio(List<AudioBean> editAudioList, String generatePath) {
        // Paths are escaped in list order, and that order becomes the join order; an empty list
        // yields a command with no inputs.
        List<String> inputPathList = new ArrayList<>();
        for (AudioBean audioBean : editAudioList) {
            inputPathList.add(escapePath(audioBean.filePath));
        }
        String escapedOutputPath = escapePath(generatePath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();

        String inputCount = "";
        for (int i = 0; i < inputPathList.size(); i++) {
            commands.append("-i");
            commands.append(inputPathList.get(i));
            // Stream 0 of each input is taken, so three files give [0:0][1:0][2:0] and
            // concat=n=3:v=0:a=1[a]. Stream 0 of each file must therefore be its audio.
            inputCount += "[" + i + ":0]";
        }

        commands.append("-filter_complex");
        commands.append(inputCount + "concat=n=" + inputPathList.size() + ":v=0:a=1[a]");
        // Mapping the [a] label sends only the joined audio to the output.
        commands.append("-map");
        commands.append("[a]");

        commands.append(escapedOutputPath);
        return commands.build();
    }


    /**
     * 转码
     */
    public static String getConvertAudio(String originPath, String sampleRate, String bitrate, String finalOutputPath, int soundChannel) {
        String escapedInputPath = escapePath(originPath);
        String escapedOutputPath = escapePath(finalOutputPath);
        LogerUtils.d("sampleRate==================" + sampleRate + "， bitrate====================" + bitrate + "， soundChannel===========" + soundChannel);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        commands.append("-i");
        commands.append(escapedInputPath);
        commands.append("-vn");
        commands.append("-ar");
        // sampleRate is in Hz and passed as text, for example "44100".
        commands.append(sampleRate);

        // A channel count of 0 leaves out -ac, so the input's channel layout is kept; 1 gives mono
        // and 2 gives stereo.
        if (soundChannel != 0) {
            commands.append("-ac");
            commands.append(String.valueOf(soundChannel));
        }

        commands.append("-ab");
        // bitrate is in kbit/s, so "128" becomes -ab 128k.
        commands.append(bitrate + "k");

        commands.append(escapedOutputPath);
        return commands.build();
    }

    /**
     * 从视频截取音频
     */
    public static String getAudioFromVideo(String originPath, String startPosition, String endPosition, String finalOutputPath) {
        String escapedInputPath = escapePath(originPath);
        String escapedOutputPath = escapePath(finalOutputPath);
        // The whole audio track is taken only when both bounds are empty; otherwise both bounds
        // are appended as given.
        if (TextUtils.isEmpty(startPosition) && TextUtils.isEmpty(endPosition)) {
            FFmpegKitCommandList commands = new FFmpegKitCommandList();
            commands.append("-i");
            commands.append(escapedInputPath);
            commands.append("-vn");
            commands.append(escapedOutputPath);
            return commands.build();

        } else {
            FFmpegKitCommandList commands = new FFmpegKitCommandList();
            commands.append("-i");
            commands.append(escapedInputPath);

            // -ss and -to come after -i, so they trim the output: 00:00:10 to 00:00:25 keeps 15 s
            // of audio.
            commands.append("-ss");
            commands.append(startPosition);
            commands.append("-to");
            commands.append(endPosition);

            // -q:a 0 asks for the highest variable-bitrate quality from encoders that support it,
            // and -map a keeps every audio stream and no video.
            commands.append("-q:a");
            commands.append("0");
            commands.append("-map");
            commands.append("a");

            commands.append(escapedOutputPath);
            return commands.build();
        }
    }


    /**
     * 是否有音频流
     */
    public static String hasAudioStream(String inputPath) {
        String escapedInputPath = escapePath(inputPath);
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        // An FFprobe command: with -loglevel error only the audio streams' report and errors are
        // logged. FFmpegKitInvoke.hasAudioStream reads any logged line of a successful run as true.
        commands.append("-i").append(escapedInputPath)
                .append("-show_streams")
                .append("-select_streams")
                .append("a")
                .append("-loglevel").append("error");
        return commands.build();
    }
}
