/*
 * Plays a url on an AndroidMediaPlayer whose picture goes to a SurfaceView kept at 16:9 or 4:3.
 * setVideoPath creates the player, or resets the existing one, and prepares it asynchronously.
 * While inPlayback is false, seekTo and start only record seekWhenPrepared and startWhenPrepared;
 * PlayerListener.onPrepared replays them after calling the outside prepared listener.
 * PlayerListener is the one listener of both player and surface: it forwards player events to the
 * listeners set on this view, and attaches or detaches the surface as it comes and goes. release
 * and stopPlayback free the player but keep the last position in seekWhenPrepared.
 */
package com.views.medias;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.qtv.vod.R;

import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view over an IMediaPlayer. Seek and start asked for before the player is prepared are
 * kept and done once it is.
 */
public final class IjkVideoView extends FrameLayout {
    public static final String TAG = IjkVideoView.class.getSimpleName();

    /**
     * Null before the first setVideoPath and after release; otherwise it is reused by later
     * setVideoPath calls.
     */
    public IMediaPlayer mediaPlayer;
    public PlayerSettings settings;
    public Map<String, String> headers;
    public RenderView renderView;
    /**
     * 4 is 16:9 and 5 is 4:3, both fitted into the view.
     */
    public int aspectRatio;
    public SurfaceHolder surfaceHolder;
    /**
     * inPlayback is true only from onPrepared until the next setVideoPath, error, stop or release,
     * and it gates the calls that need a prepared player.
     */
    public boolean inPlayback, startWhenPrepared;
    /**
     * In ms; 0 means no pending seek.
     */
    public int seekWhenPrepared;

    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public PlayerListener playerListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new PlayerSettings(context);
        playerListener = new PlayerListener(this);
        // the ratio DetailFragment.setResolution kept
        aspectRatio = AppAdapter.getInstance().getInt(context.getString(R.string.app_resolution)) == 5 ? 5 : 4;
        renderView = new RenderView(context);
        renderView.setAspectRatio(aspectRatio);
        renderView.getHolder().addCallback(playerListener);
        // RenderView takes the whole size offered and shrinks one side, so the picture is centred
        // with bars.
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public final void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public final void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public final void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public final void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /**
     * Opens the url at once; a failure is reported to the error listener.
     */
    public final void setVideoPath(String path) {
        MLog.d(TAG, "setVideoPath " + path);
        // The pending seek and start of the previous url are cleared, so a caller resuming at a
        // position calls seekTo after this.
        inPlayback = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new AndroidMediaPlayer();
                mediaPlayer.setOnPreparedListener(playerListener);
                mediaPlayer.setOnCompletionListener(playerListener);
                mediaPlayer.setOnErrorListener(playerListener);
                mediaPlayer.setOnInfoListener(playerListener);
            } else {
                // reset brings the reused player back to idle so it accepts a new data source.
                mediaPlayer.reset();
            }
            // If there is no surface yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(getContext(), Uri.parse(path), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MLog.e(TAG, "setVideoPath " + e);
            // Errors thrown here take the same path as errors the player reports.
            playerListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public final void seekTo(int msec) {
        // For example, seekTo(30000) before prepare stores 30000, and onPrepared seeks there.
        if (inPlayback) mediaPlayer.seekTo(msec);
        else seekWhenPrepared = msec;
    }

    public final void start() {
        if (inPlayback) mediaPlayer.start();
        else startWhenPrepared = true;
    }

    public final void pause() {
        if (inPlayback && mediaPlayer.isPlaying()) mediaPlayer.pause();
        // Also cancels a start asked for before prepare.
        startWhenPrepared = false;
    }

    public final boolean isPlaying() {
        return inPlayback && mediaPlayer.isPlaying();
    }

    /**
     * Unprepared, and after a release, the position playback is to start at (or stopped at).
     */
    public final int getCurrentPosition() {
        return inPlayback ? (int) mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public final int getDuration() {
        return inPlayback ? (int) mediaPlayer.getDuration() : -1;
    }

    public final void stopPlayback() {
        if (mediaPlayer != null) {
            // Saved before inPlayback is cleared, since getCurrentPosition reads the player only
            // while inPlayback is set. release then keeps this value.
            seekWhenPrepared = getCurrentPosition();
            inPlayback = false;
            mediaPlayer.stop();
        }
        release();
    }

    public final void release() {
        if (inPlayback) seekWhenPrepared = (int) mediaPlayer.getCurrentPosition();
        inPlayback = false;
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the next setVideoPath builds a new player with the listeners attached.
            mediaPlayer = null;
        }
    }

    public static final class PlayerListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, SurfaceHolder.Callback {

        public final IjkVideoView owner;

        public PlayerListener(IjkVideoView owner) {
            this.owner = owner;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp) {
            // Set first, so the seekTo and start below go to the player instead of being stored
            // again.
            owner.inPlayback = true;
            // The outside listener runs before the pending seek and start are applied.
            if (owner.onPreparedListener != null) owner.onPreparedListener.onPrepared(mp);
            // 0 is skipped, so playback starts at the beginning without a seek.
            if (owner.seekWhenPrepared != 0) owner.seekTo(owner.seekWhenPrepared);
            owner.seekWhenPrepared = 0;
            if (owner.startWhenPrepared) owner.start();
            owner.startWhenPrepared = false;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            if (owner.onCompletionListener != null) owner.onCompletionListener.onCompletion(mp);
        }

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            MLog.e(TAG, String.format("onError %d %d", what, extra));
            // Calls that need a prepared player stop reaching it, and getCurrentPosition returns
            // seekWhenPrepared.
            owner.inPlayback = false;
            if (owner.onErrorListener != null) owner.onErrorListener.onError(mp, what, extra);
            // handled here, so the player does not go on to completion
            return true;
        }

        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // False when no listener is set.
            return owner.onInfoListener != null && owner.onInfoListener.onInfo(mp, what, extra);
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            owner.surfaceHolder = holder;
            // Gives the new surface to a player created before the surface existed.
            if (owner.mediaPlayer != null) owner.mediaPlayer.setDisplay(holder);
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            owner.surfaceHolder = null;
            if (owner.mediaPlayer != null) owner.mediaPlayer.setDisplay(null);
        }
    }

    /**
     * The picture, sized to the aspect ratio inside the space it is given.
     */
    public static final class RenderView extends SurfaceView {
        public int aspectRatio;

        public RenderView(Context context) {
            super(context);
        }

        public final void setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = aspectRatio == 5 ? 4f / 3f : 16f / 9f;
            // For example, with 1920x1080 offered at 4:3, 1920 is more than 1440, so width becomes
            // 1440 and height stays 1080.
            if (width > height * ratio) width = (int) (height * ratio);
            else height = (int) (width / ratio);
            setMeasuredDimension(width, height);
        }
    }
}
