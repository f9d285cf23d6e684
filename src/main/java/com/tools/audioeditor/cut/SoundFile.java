/*
 * Decodes an audio file for waveform display. create has FFmpeg write the input as raw signed
 * 16-bit little-endian mono PCM at 44100 Hz to a cache file, reads the whole file into memory,
 * wraps it as a ShortBuffer and computes a peak amplitude for each 1024-sample frame. The getters
 * then expose the samples, the per-frame gains and the sizing constants, and they depend on create
 * having filled both buffers.
 */
package com.tools.audioeditor.cut;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.tools.audioeditor.ffmpeg.FFmpegKitCommandList;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 音频解码：经 FFmpeg 解成 16 位单声道 PCM，并算出每帧的增益（帧内最大振幅）用于画波形
 */
public class SoundFile {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1024;
    private ShortBuffer mSamples;
    private int[] mFrameGains;

    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * 解码失败时抛出 IOException
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        // Every decode uses the same file name in the cache directory; the -y below lets FFmpeg
        // overwrite it without asking.
        File pcm = new File(SDCardUtils.getAudioCatchPath(), "wave.pcm");
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        // -f s16le, -ac 1 and -ar 44100 fix the output layout to exactly what the little-endian
        // ShortBuffer below expects.
        commands.append("-y").append("-i").append(FFmpegKitUtils.escapePath(path)).append("-f").append("s16le")
                .append("-ac").append("1").append("-ar").append("" + SAMPLE_RATE).append(FFmpegKitUtils.escapePath(pcm.getPath()));
        try {
            FFmpegSession session = FFmpegKit.execute(commands.build());
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                throw new IOException("解码失败: " + path + " " + session.getReturnCode());
            }
            // The whole PCM is loaded at once; for example, one minute of audio is 60 × 44100 × 2
            // = 5,292,000 bytes.
            byte[] bytes = new byte[(int) pcm.length()];
            try (RandomAccessFile in = new RandomAccessFile(pcm, "r")) {
                in.readFully(bytes);
            }
            SoundFile soundFile = new SoundFile();
            // The byte order must match s16le. Every two bytes become one sample, so getNumSamples
            // is bytes / 2, and an odd trailing byte is dropped.
            soundFile.mSamples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            // Ceiling division gives a partial last frame its own slot. For example, 2500 samples
            // give (2500 + 1023) / 1024 = 3 frames, and the last frame holds 452 samples.
            int numFrames = (soundFile.getNumSamples() + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
            soundFile.mFrameGains = new int[numFrames];
            for (int i = 0; i < soundFile.getNumSamples(); i++) {
                int frame = i / SAMPLES_PER_FRAME;
                // The gain is the largest absolute sample in the frame. The short is widened to
                // int before Math.abs, so -32768 becomes 32768 and the range is 0..32768.
                soundFile.mFrameGains[frame] = Math.max(soundFile.mFrameGains[frame], Math.abs(soundFile.mSamples.get(i)));
                // Progress is reported once at the start of each frame, as the fraction of frames
                // already begun. The listener's return value is not checked.
                if (listener != null && i % SAMPLES_PER_FRAME == 0) {
                    listener.reportProgress((double) frame / numFrames);
                }
            }
            // When the return code is not a success, the IOException propagates only after the
            // finally block has deleted the PCM file.
            return soundFile;
        } finally {
            // 缓存目录也放剪辑片段，PCM 用完即删
            pcm.delete();
        }
    }

    public ShortBuffer getSamples() {
        return mSamples;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getNumFrames() {
        return mFrameGains.length;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getNumSamples() {
        return mSamples.limit();
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }
}
