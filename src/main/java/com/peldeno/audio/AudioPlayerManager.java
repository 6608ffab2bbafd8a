/*
 * Plays one sound resource once, on a continuous loop or repeatedly with a pause in between
 * through a MediaPlayer, and plays short fast cues from the same resource through a SoundPool.
 * initData must run before any play method, since it creates both players from the context kept by
 * getInstance. In interval mode, onCompletion records when playback ended. A timer task checks
 * once a second and restarts playback once controlTimer milliseconds have passed, unless timerStop
 * is set. The stop, loop and inverval flags record the current mode, so repeated start calls for
 * the same mode are ignored.
 */
package com.peldeno.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import com.peldeno.totalstationLibrary.R;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerManager implements MediaPlayer.OnCompletionListener {
    private static Context context;
    private static volatile AudioPlayerManager audioPlayerManager;
    private MediaPlayer mediaPlayer;
    private boolean isPlayOver = false;
    private long stopTime = 0;
    private long controlTimer = 0;
    private Timer timer = null;
    private boolean stop = true;
    private boolean loop = false;
    private boolean inverval = false;
    private boolean timerStop = false;

    private SoundPool soundPool;
    private int voiceId = -1;

    private TimerTask timerTask = new TimerTask() {

        public void run() {
            // Once set, isPlayOver stays true. Each completion refreshes stopTime, so the gap is
            // always measured from the latest finish.
            if (isPlayOver && (SystemClock.elapsedRealtime() - stopTime) > controlTimer) {
                if (!timerStop) {
                    mediaPlayer.start();
                }
            }
        }
    };

    /**
     * Uses double-checked locking on the volatile field. Only the context from the first call is
     * kept; later arguments are ignored.
     */
    public static AudioPlayerManager getInstance(Context context1) {
        if (audioPlayerManager == null) {
            synchronized (AudioPlayerManager.class) {
                if (audioPlayerManager == null) {
                    audioPlayerManager = new AudioPlayerManager();
                    context = context1;
                }
            }
        }
        return audioPlayerManager;
    }

    public void closePlayer() {
        stopPlay();
    }

    public void initData() {
        mediaPlayer = MediaPlayer.create(context, R.raw.savedone);
        mediaPlayer.setOnCompletionListener(this);

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        voiceId = soundPool.load(context, R.raw.savedone, 1);
    }

    public boolean isLoop() {
        return loop;
    }

    public void onCompletion(MediaPlayer mp) {
        if (mp.isPlaying() == false) {
            isPlayOver = true;
            stopTime = SystemClock.elapsedRealtime();
        }
    }

    public void playDistanceSound(){
        // The arguments are sound id, left and right volume, priority, loop 0 (play once) and rate
        // 2 (double speed).
        soundPool.play(voiceId, 1, 1, 1, 0, 2);
    }

    public void playDistanceSoundTwice(){
        soundPool.play(voiceId, 1, 1, 1, 0, 2);
        // Blocks the calling thread for 100 ms so the two cues do not overlap.
        SystemClock.sleep(100);
        soundPool.play(voiceId, 1, 1, 1, 0, 2);
    }

    public void setControlTimer(long controlTimer) {
        this.controlTimer = controlTimer;
    }

    public void startInvervalPlay() {
        this.timerStop = false;
        if (!inverval) {
            mediaPlayer.setLooping(false);
            // Resets the gap to 3000 ms each time interval mode starts, so setControlTimer only
            // takes effect if it is called afterwards.
            this.controlTimer = 3000;
            mediaPlayer.start();
            // Only one Timer is ever created. Later stops pause it through timerStop instead of
            // cancelling it.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
            }
            inverval = true;
            stop = false;
            loop = false;
        }
    }

    public void startOncePlay() {
        if (mediaPlayer.isPlaying()) {
            stopPlay();
        }
        mediaPlayer.setLooping(false);
        // Rewinds because stopPlay only pauses and leaves the position where it stopped.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        loop = false;
        stop = false;
        inverval = false;
        // Keeps a running interval task from restarting the sound after this single play.
        timerStop = true;
    }

    public void startPlay() {
        if (!loop) {
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            loop = true;
            stop = false;
            inverval = false;
            timerStop = true;
        }
    }

    public void stopPlay() {
        if (!stop) {
            // Pauses rather than stops, so the player stays prepared and can start again without
            // preparing.
            mediaPlayer.pause();
            timerStop = true;
            stop = true;
            loop = false;
            inverval = false;
        }
    }
}
