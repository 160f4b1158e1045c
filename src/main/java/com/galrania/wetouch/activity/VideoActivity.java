/*
 * Plays one video in full screen from a URL passed in the launching intent, using a Media3
 * ExoPlayer attached to the layout's player view. onCreate reads the URL, sets up the toolbar, and
 * builds and prepares the player. onResume and onPause turn playback on and off through
 * setPlayWhenReady, and onDestroy releases the player. The player field is shared by all of these
 * and is null before creation and after release, which is why each helper checks it first.
 */
package com.galrania.wetouch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;

/**
 * 播放视频的
 */
public class VideoActivity extends SessionActivity implements Player.Listener {

    /**
     * Created in initPlayer and set back to null by releasePlayer, so every other use must
     * tolerate null.
     */
    private ExoPlayer player;

    private String videoUrl;

    private void initPlayer() {
        PlayerView playerView = findViewById(R.id.video_player);

        // Create an instance of ExoPlayer.
        playerView.setPlayer(player = new ExoPlayer.Builder(this).build());

        // Controls do not appear on their own when playback starts or ends, and tapping the view
        // does not hide them.
        playerView.setControllerAutoShow(false);

        playerView.setControllerHideOnTouch(false);

        // Listen for playback state changes.
        player.addListener(this);

        // Set the media item to be played.
        player.setMediaItem(MediaItem.fromUri(videoUrl));
        // Prepare the player.
        player.prepare();

        // Start the playback.
        player.setPlayWhenReady(true);
    }

    /**
     * Skips the call when no player exists, so it does nothing once releasePlayer has nulled the
     * field.
     */
    private void setPlayWhenReady(boolean ready) {
        if (player != null) {
            player.setPlayWhenReady(ready);
        }
    }

    private void hideSystemUi() {
        View videoView = findViewById(R.id.video_player);
        // Re-applied on every resume so the video fills the screen with the status and navigation
        // bars hidden; the sticky immersive flag lets bars reappear only briefly on a swipe.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Returns false only when there is no intent; a missing extra still returns true, leaving
     * videoUrl null.
     */
    private boolean readVideoUrl(){
        Intent i = getIntent();
        if(i == null) return false;
        videoUrl = i.getStringExtra("INPUT_STRING_VIDEO_URL");
        return true;
    }

    /**
     * Also runs from onDestroy after onCreate returned early, where the null check makes it a
     * no-op.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            // Nulling the field after release makes later setPlayWhenReady and releasePlayer calls
            // skip the player.
            player = null;
        }
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.video_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // If readVideoUrl fails, the activity finishes before the toolbar or player are built,
        // leaving player null.
        if(!readVideoUrl()){
            finish();
            return;
        }
        bindToolbar();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        setPlayWhenReady(true);
    }

    @Override
    public void onPlaybackStateChanged(int i) {
        // When the reported state equals Player.STATE_ENDED, the position is reset to 0 so the
        // clip starts again from the beginning.
        if (i == Player.STATE_ENDED) {
            // 播放完成了
            player.setPlayWhenReady(false);
            player.seekTo(0L);
        }
    }
}
