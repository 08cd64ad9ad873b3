/*
 * Callbacks that DKMusicPlayer fires for progress, playback start, and finished or skipped tracks.
 */
package com.melletor.speaker.player.dkplay;

public interface DKMusicListener {
    void setProgress(int currentPro, int totalPro, String localPath);
    void playSucceed(String localPath);
    void renderComplete();
}
