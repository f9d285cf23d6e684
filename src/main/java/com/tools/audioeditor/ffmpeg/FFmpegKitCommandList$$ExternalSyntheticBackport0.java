/*
 * Declares an empty final class with no fields or methods.
 */
package com.tools.audioeditor.ffmpeg;

public final class FFmpegKitCommandList$$ExternalSyntheticBackport0 {
}
