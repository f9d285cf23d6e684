package com.tools.audioeditor.event;

/**
 * 格式转换进度，字段同 SeparateAudioEvent
 */
public class ConvertAudioEvent extends SeparateAudioEvent {
}
