/*
 * Plays one voice message at a time. play first stops and releases any current player, then writes
 * the bytes to a fixed cache file and prepares and starts a new MediaPlayer from it. Because the
 * file is shared, each play overwrites the previous one.
 */
package com.zendenex.datingapp.utils.im;

import android.media.MediaPlayer;

import com.zendenex.datingapp.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays voice messages, one at a time.
 */
public class MediaUtil {
    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void play(byte[] voice) {
        stop();
        File file = new File(App.BasicPath + "/cache/play.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(voice);
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
