/*
 * Shows a single VideoView with a MediaController as the whole screen and starts it on the URL
 * taken from the intent.
 */
package com.youtube;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the URL of the "id" extra, under the "title" extra.
 */
public class ServerVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        // A missing "id" extra gives null, and Uri.parse throws NullPointerException on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("id")));
        // start() may run before the video is prepared; VideoView keeps that as its target state
        // and plays once preparation ends.
        videoView.start();
    }
}
