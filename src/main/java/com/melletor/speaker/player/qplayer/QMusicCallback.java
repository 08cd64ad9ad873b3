/*
 * Declares one callback, playCompletion, taking no arguments and returning nothing.
 */
package com.melletor.speaker.player.qplayer;

public interface QMusicCallback {

    void playCompletion();

}
