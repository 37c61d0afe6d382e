package com.calvitia.lyricalvm.activity;

/**
 * A template's video settings. The screens that build it read only the preview url and the
 * number of extra placeholder slots (volume).
 */
public class VideoItem {
    private final String previewUrl;
    private final int volume;

    public VideoItem(String complex, String merge, String output, String zoom, String fps,
                     String previewUrl, String volume, String duration, String width, String height,
                     String x, String y, String rotation) {
        this.previewUrl = previewUrl;
        this.volume = Integer.parseInt(volume);
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getVolume() {
        return volume;
    }
}
