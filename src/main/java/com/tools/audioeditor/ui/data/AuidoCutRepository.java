/*
 * Backs an audio cut screen. It copies a file, decodes a SoundFile on an IO thread and posts it on
 * RxBus, and removes selected ranges from an audio file. interceptMultAudio turns the selected
 * segments into the gaps between them and queues those in mAudioList. It then starts a chain where
 * each FFmpeg extraction writes a numbered temp file into the audio cache folder, and its
 * completion callback starts the next one. After the last piece, the cache files are sorted and
 * merged, or copied when only one exists, and an AudioCutCompleteEvent with the output path is
 * posted. mAudioList and tempName are shared by the chain, so two overlapping runs would share one
 * queue and one counter.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.cut.SoundFile;
import com.tools.audioeditor.event.AudioCutCompleteEvent;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 音频剪辑
 */
public class AuidoCutRepository extends AbsRepository {
    /**
     * This queue of ranges still to extract is consumed from the front by interceptAudio. The
     * completion callback checks it to decide between continuing and merging.
     */
    private List<AudioSegmentBean> mAudioList;
    /**
     * The temp name counter is reset to 0 per run and incremented before each use, so the first
     * piece is temp_1.
     */
    private int tempName = 0;
    /**
     * 拷贝文件
     * @param sourcePath 源文件
     * @param targetPath 目标文件
     */
    public void saveFile(String sourcePath, String targetPath) {
        // The copy runs on the IO scheduler and the result is observed on the main thread. The
        // String returned by copyFile is not inspected, so a success event follows whenever
        // copyFile returns without throwing.
        Observable.create((ObservableEmitter<String> e)-> {
            e.onNext(FileUtils.copyFile(sourcePath, targetPath));
            e.onComplete();
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<String>() {
              @Override
              public void onSubscribe(Disposable d) {
                  addDisposable(d);
              }

              @Override
              public void onNext(String s) {
                  postData("cut_audio_progress", new CutAudioEvent(targetPath, true));
              }

              @Override
              public void onError(Throwable e) {
                  // Only a throw from copyFile gets here. The wait dialog is closed and a save
                  // error toast is shown.
                  WaitDialog.dismiss();
                  ToastUtils.showShort(AppApplication.getInstance(), R.string.save_error);
              }

              @Override
              public void onComplete() {

              }
          });
    }

    /**
     * 获取音乐文件
     */
    public void getSoundFile(AppCompatActivity activity, String audioPath) {
        Observable.create((ObservableEmitter<SoundFile> e)-> {
            // loadSoundFile returns null on failure. RxJava 2 turns a null passed to onNext into a
            // NullPointerException delivered to onError, so a failed load ends in the error toast
            // below.
            e.onNext(loadSoundFile(audioPath));
            e.onComplete();
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<SoundFile>() {
              @Override
              public void onSubscribe(Disposable d) {
                  // onSubscribe runs on the thread that calls subscribe, not the IO thread, so
                  // getSoundFile has to be called from the UI thread for the dialog to show.
                  addDisposable(d);
                  LogerUtils.d("开始加载===============================");
                  WaitDialog.show(activity, activity.getString(R.string.loading_audio));
              }

              @Override
              public void onNext(SoundFile soundFile) {
                  WaitDialog.dismiss();
                  // The decoded SoundFile is not returned but broadcast on the default RxBus to
                  // whoever listens for that type.
                  RxBus.getDefault().post(soundFile);
                  LogerUtils.d("加载完成===============================");
              }

              @Override
              public void onError(Throwable e) {
                  WaitDialog.dismiss();
                  ToastUtils.showShort(activity, R.string.get_audio_fail);
                  LogerUtils.d("加载出错===============================");
              }

              @Override
              public void onComplete() {

              }
          });
    }


    private SoundFile loadSoundFile(final String fileName) {
        try {
            return  SoundFile.create(fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 多片段提取
     */
    public void interceptMultAudio(String audioPath, List<AudioSegmentBean> audioSegmentBeans, int endPos) {
        // This builds the complement of the selected segments, which are the pieces to keep. It
        // assumes segments are sorted by start and do not overlap. Example: selections 2–5 and
        // 8–10 with endPos 20 give 0–2, 5–8 and 10–20.
        List<AudioSegmentBean> segmentBeanList = new ArrayList<>();
        double preEnd = 0;
        for (AudioSegmentBean audioSegmentBean : audioSegmentBeans) {
            // A selection that starts at or before the previous end, such as one starting at 0,
            // adds no gap.
            if (audioSegmentBean.start - preEnd > 0) {
                AudioSegmentBean audio = new AudioSegmentBean(preEnd, audioSegmentBean.start);
                segmentBeanList.add(audio);
            }
            preEnd = audioSegmentBean.end;
        }
        // get on an empty list throws, so at least one selected segment is required.
        AudioSegmentBean end = audioSegmentBeans.get(audioSegmentBeans.size() - 1);

        // The last end is rounded to the nearest second before comparing. Example: end 19.6 with
        // endPos 20 rounds to 20, so no tail piece is added, while end 19.4 adds 19.4–20.
        if ((endPos - (int)(end.end + 0.5)) > 0) {
            AudioSegmentBean audio = new AudioSegmentBean(end.end, endPos);
            segmentBeanList.add(audio);
        }
        mAudioList = segmentBeanList;
        // If the selections cover the whole track, the list is empty and interceptAudio returns
        // without starting any command, so no completion event follows.
        tempName = 0;
        interceptAudio(audioPath);
    }

    private String getTempPath(String audioPath) {
        // The counter is pre-incremented, giving temp_1, temp_2 and so on. The suffix is taken
        // from the source file so the pieces keep its format.
        tempName += 1;
        return SDCardUtils.getAudioCatchPath() + File.separator + "temp_" + tempName
                + com.tools.audioeditor.utils.FileUtils.getFileSuffix(audioPath);
    }

    /**
     * 音频提取
     */
    private Integer interceptAudio(String audioPath) {
        try {
            if (mAudioList == null || mAudioList.isEmpty()) {
                return -1;
            }
            String tempAudio = getTempPath(audioPath);
            AudioSegmentBean interceptBean = mAudioList.get(0);
            // The head is removed before the command starts, so the completion callback of the
            // last piece sees an empty queue and moves on to merging.
            mAudioList.remove(interceptBean);
            LogerUtils.d("剪辑开始时间====================="+ interceptBean.start + ", 结束时间============" + interceptBean.end);
            intercept(audioPath, interceptBean, tempAudio);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void intercept(String audoPath, AudioSegmentBean interceptBean, String outAudioTemp) {
        double startSeconds = interceptBean.start;
        double endSeconds = interceptBean.end;
        // Any file left at this temp path from an earlier run is deleted before extraction.
        new File(outAudioTemp).delete();
        // The times become decimal strings through Double concatenation. Example: 5.0 and 8.0
        // become "5.0" and "8.0".
        String cmd = FFmpegKitUtils.getAudioFromVideo(audoPath, "" + startSeconds, "" + endSeconds, outAudioTemp);
        FFmpegKitInvoke.asyncCommand(cmd, new ProgressEventListener(() -> {
            if (mAudioList != null && !mAudioList.isEmpty()) {
                interceptAudio(audoPath);
                return;
            }
            // 片段都已截取，合并成一个文件（只有一段时直接拷贝）
            List<File> files = getAudioList(SDCardUtils.getAudioCatchPath());
            String out = SDCardUtils.getAudioTempPath() + "/剪辑_" + com.tools.audioeditor.utils.FileUtils.getFileNameWithSuffix(audoPath);
            // With a single file present, the path copied is outAudioTemp, the piece just written,
            // not the listed file.
            if (files.size() == 1) {
                copyFileToTemp(outAudioTemp, out);
            } else {
                audioMerge(files, out);
            }
        }));
    }

    /**
     * 存入缓存文件夹
     */
    private void copyFileToTemp(String audoPath, String outAudioTemp) {
        // This runs on a plain background thread, so AudioCutCompleteEvent is posted from that
        // thread rather than the main thread.
        ThreadUtils.startThread(()-> {
            FileUtils.copyFile(audoPath, outAudioTemp);
            RxBus.getDefault().post(new AudioCutCompleteEvent(outAudioTemp));
        });
    }

    /**
     * 清除缓存
     */
    public void cleanCatch(String audio_cut) {
        // On a background thread, every entry directly inside the folder is deleted. A folder that
        // does not exist yields null, and nothing happens. Subfolders are only removed if already
        // empty, as File.delete does not delete non-empty directories.
        ThreadUtils.startThread(()-> {
            List<File> files = getAudioList(audio_cut);
            if (files != null && !files.isEmpty()) {
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * Returns the folder's direct entries sorted by FileComparator, an empty list if the folder
     * has no entries, or null if the folder does not exist.
     */
    private List<File> getAudioList(String audio_cut) {
        File dir = new File(audio_cut);
        if (dir.exists()) {
            File[] audios = dir.listFiles();
            List<File> files = new ArrayList<>();
            if (audios != null && audios.length > 0) {
                for (File file : audios) {
                    files.add(file);
                }
            }
            Collections.sort(files, new FileComparator());
            return files;
        }
        return null;
    }

    /**
     * Each file is wrapped in an AudioBean with only filePath set, and any old output is deleted.
     * The files are merged in list order, and the completion event is posted when the listener
     * completes.
     */
    private void audioMerge(List<File> files, String audio_cut_temp) {
        List<AudioBean> audioBeans = new ArrayList<>();
        for (File file : files) {
            AudioBean audioBean = new AudioBean();
            audioBean.filePath = file.getPath();
            audioBeans.add(audioBean);
        }
        new File(audio_cut_temp).delete();
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.getMergeAudio(audioBeans, audio_cut_temp),
                new ProgressEventListener(() -> RxBus.getDefault().post(new AudioCutCompleteEvent(audio_cut_temp))));
    }

    /**
     * 文件名排序
     */
    class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // 先比名称长度，temp_2 排在 temp_10 前
            int diff = lhs.getName().length() - rhs.getName().length();
            // Names of equal length fall back to plain String order. Example: temp_9 sorts before
            // temp_10 by length, and temp_3 before temp_7 by string order.
            return diff != 0 ? diff : lhs.getName().compareTo(rhs.getName());
        }
    }

}
