/*
 * Converts AudioBeans to Media3 MediaItems one to one, in list order, so item indexes match the
 * source list.
 */
package com.tools.audioeditor.playaudio;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.tools.audioeditor.bean.AudioBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AudioBean 转 MediaItem
 */
public class MediaItemUtils {

    /**
     * mediaId 为文件路径，标题为文件名
     */
    public static List<MediaItem> createMediaItems(List<AudioBean> list) {
        List<MediaItem> items = new ArrayList<>();
        for (AudioBean bean : list) {
            // The file path serves as both the media id and a file Uri, so two beans with the same
            // path produce two items with the same id.
            items.add(new MediaItem.Builder()
                    .setMediaId(bean.filePath)
                    .setUri(Uri.fromFile(new File(bean.filePath)))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle(bean.fileName).build())
                    .build());
        }
        return items;
    }
}
