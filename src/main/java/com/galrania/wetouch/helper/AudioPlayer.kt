/*
 * Plays one audio URI at a time through a lazily built ExoPlayer and reports progress to an
 * optional listener. The class is itself the Runnable posted on a main-looper handler: play and
 * resume post it, and run reports position, duration and an m:ss string, then posts itself again
 * every 300 ms until it is removed. prepare must come before play, because play goes through the
 * nullable player and silently does nothing if initPlayer hasn't built one. stopAndRelease drops
 * the player, so prepare has to be called again before the next play.
 */
package com.galrania.wetouch.helper

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.galrania.wetouch.util.StringUtils
import java.util.Locale

class AudioPlayer(private val listener: PlayerListener?, private val context: Context,) :
    Runnable {
    private var player: ExoPlayer? = null
    /**
     * Written here only by stopAndRelease (0) and pause (2).
     */
    var state: Int = 0
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var currentPath = ""

    interface PlayerListener {
        fun onProgressUpdate(position: Int, duration: Int, percentage: String)
        fun onPlayCompleted()

        fun onPlayStopped()
    }

    /**
     * Does nothing when a player already exists, so prepare can be called repeatedly without
     * leaking players.
     */
    private fun initPlayer() {
        if (player == null) {
            val pl1 = ExoPlayer.Builder(context)
            player = pl1.build()

            // Building the player does not start playback; play() starts it explicitly later.
            player?.playWhenReady = false
            player?.repeatMode = Player.REPEAT_MODE_OFF

            player?.addListener(object : Player.Listener {
                // On an error, as on completion below, the player is rewound to 0 and the progress
                // ticks stop, so the next resume starts from the beginning.
                override fun onPlayerError(error: PlaybackException) {
                    listener?.onPlayStopped()
                    player?.playWhenReady = false
                    player?.seekTo(0)
                    handler.removeCallbacks(this@AudioPlayer)
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        listener?.onPlayCompleted()
                        player?.playWhenReady = false
                        player?.seekTo(0)
                        handler.removeCallbacks(this@AudioPlayer)
                    }
                }
            })
        }
    }

    private fun releasePlayer() {
        // Callbacks are removed before release so a queued tick doesn't query a released player;
        // run also checks for null.
        handler.removeCallbacks(this)
        player?.release()
        player = null
    }

    fun pausePlayback() {
        handler.removeCallbacks(this)
        if (player == null) return
        player?.playWhenReady = false
    }

    fun prepare() {
        initPlayer()
    }

    fun stopAndRelease() {
        state = 0
        releasePlayer()
    }

    fun pause() {
        state = 2
        pausePlayback()
    }

    fun resume() {
        player?.playWhenReady = true
        // Removing callbacks before posting keeps a single tick chain. Without the removal,
        // repeated resume calls would stack chains and multiply the update rate.
        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun play(url: String?, layoutId: String?) {
        // A null or empty url is ignored and currentPath keeps its previous value.
        if (StringUtils.isEmpty(url)) return

        val uri = Uri.parse(url)
        currentPath = url.toString()

        val mediaItem: MediaItem = MediaItem.fromUri(uri)
        player?.setMediaItem(mediaItem)
        player?.prepare()

        player?.play()

        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun stop() {
        handler.removeCallbacks(this)
        player?.stop()
    }

    override fun run() {
        if (player == null) {
            handler.removeCallbacks(this)
            return
        }
        // Until the duration is known, ExoPlayer reports a negative unset value, which is passed
        // to the listener as a negative value.
        val dl = player?.duration?.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong())?.toInt() ?: 0
        val pos = player?.currentPosition ?: 0L

        val sec = pos / 1000
        val second = sec % 60
        val minutes = sec / 60 % 60
        // Example: pos 75,400 ms gives sec 75, which formats as "1:15". Minutes wrap every hour,
        // so 3,725 s gives "2:05".
        val percentage = String.format(
            Locale.US, "%d:%02d", minutes, second
        )
        listener?.onProgressUpdate(pos.toInt(), dl, percentage)
        // Each tick schedules the next one 300 ms later. The chain ends only through
        // removeCallbacks or a null player.
        handler.postDelayed(this, 300L)
    }
}
