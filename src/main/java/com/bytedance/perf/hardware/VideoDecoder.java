/*
 * Plays one test video per resolution profile on a TTMediaPlayer and records codec, frame size and
 * fps for each in the inherited infoMap. All player work runs on a private HandlerThread: public
 * calls post numbered messages to MessageHandler, whose FIFO queue fixes the order init, play,
 * reset, play and so on. When a clip completes, CompletionListener records its results, reports
 * them, then resets the player and starts the next profile that has a URL, until all 7 profile
 * indices are used. Closing releases the player and quits the worker looper via the thread that
 * built the decoder.
 */
package com.bytedance.perf.hardware;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.bytedance.benchmark.BenchTask;
import com.bytedance.benchmark.StatusListener;
import com.bytedance.benchmark.VideoProfiles;
import com.ss.ttm.player.MediaPlayer;
import com.ss.ttm.player.TTMediaPlayer;

import java.io.IOException;

public class VideoDecoder extends BenchTask {
    static String TAG = "OTT_Detect";

    private class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }
    }

    private class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String errorDesc = "what:" + what + ",extra:" + extra;
            listener.onTaskFailed(config.type, errorDesc);
            return false;
        }
    }

    private class InfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == 3) {
                if (valueSource != null) {
                    valueSource.getValue();
                }
            }
            return false;
        }
    }

    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private Looper looper = null;
    /**
     * messageHandler runs on the worker thread; mainHandler posts to the looper of the thread that
     * ran the constructor.
     */
    private Handler messageHandler = null;
    private Handler mainHandler = null;
    /**
     * The next index into VideoProfiles.profileNames to try; playNextResolution advances it, and
     * it goes back to 0 after the last clip.
     */
    int resolutionIndex = 0;
    String currentResolution = null;

    public VideoDecoder(SurfaceHolder holder, StatusListener listener) {
        super(listener);
        surfaceHolder = holder;
        HandlerThread thread = new HandlerThread("video_decoder");
        thread.start();
        looper = thread.getLooper();
        messageHandler = new MessageHandler(looper);
        mainHandler = new Handler(Looper.myLooper());
        resolutionIndex = 0;

    }


    /**
     * Queues init before playNextResolution queues play, so the worker initializes first. Returns
     * -6 when the handler refuses the message, as happens after its looper has quit.
     */
    @Override
    public int start() {
        if (!sendMessage(0, null)) {
            return -6;
        }
        playNextResolution();
        return 0;
    }

    @Override
    public int pause() {
        sendMessage(3, null);
        return 0;

    }

    @Override
    public int resume() {
        sendMessage(2, null);
        return 0;
    }


    @Override
    public int stop() {
        sendMessage(5, null);
        return 0;
    }

    /**
     * Reports the current playback position rather than a status code, or -1 before a player
     * exists.
     */
    @Override
    public int getStatus() {
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        else
            return -1;
    }

    /**
     * Advances through profile indices 0 to 6, skipping names without a non-null URL, and queues a
     * play message for the first usable one; when none remain it does nothing. A path starting
     * with "http" is recorded as local=0, and any other path as 1.
     */
    void playNextResolution() {
        for (; resolutionIndex < 7; ) {
            currentResolution = VideoProfiles.profileNames[resolutionIndex++];
            if (!config.urls.containsKey(currentResolution)) {
                continue;
            }
            String filePath = config.urls.get(currentResolution);
            if (filePath == null) {
                continue;
            }

            infoMap.put("resolution", currentResolution);
            boolean local = true;
            try {
                if (filePath.startsWith("http")) {
                    local = false;
                }
            } catch (NullPointerException e) {

            }
            infoMap.put("local", Integer.toString(local ? 1 : 0));
            sendMessage(1, filePath);
            break;
        }
    }

    // Message codes: 0 init, 1 play, 2 start, 3 pause, 4 reset, 5 close, 6 ignored
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // The handler's return code overwrites the inherited errCode; code 6 leaves it
            // unchanged.
            if (0 == message.what) {
                errCode = initPlayer();
            } else if (1 == message.what) {
                String webVideoUrl = (String) message.obj;
                errCode = startPlayback(webVideoUrl);
            } else if (4 == message.what) {
                errCode = resetInternal();
            } else if (5 == message.what) {
                errCode = closeInternal();
            } else if (6 == message.what) {
            } else if (3 == message.what) {
                errCode = pauseInternal();
            } else if (2 == message.what) {
                errCode = startInternal();
            }
        }


    }

    /**
     * Returns Handler.sendMessage's result, which is false once the worker looper no longer
     * accepts messages.
     */
    boolean sendMessage(int messageId, Object messageObj) {
        Message message = Message.obtain();
        message.what = messageId;
        message.obj = messageObj;
        return messageHandler.sendMessage(message);
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            String codeName = mp.getStringOption(187);
            infoMap.put("codeName", codeName);
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            infoMap.put("w", Integer.toString(videoWidth));
            infoMap.put("h", Integer.toString(videoHeight));
            int videoFps = mp.getIntOption(186, 0);
            infoMap.put("fps", Integer.toString(videoFps));

            // onTaskComplete runs before the queued reset clears infoMap, so the recorded values
            // are still present during the callback.
            listener.onTaskComplete(config.type, currentResolution);
            // After the last profile index, the cycle stops with the finished clip still loaded,
            // and the index returns to 0.
            if (resolutionIndex >= 7) {
                resolutionIndex = 0;
            } else {
                sendMessage(4, null);
                // Posted after the reset message on the same queue, so the player is reset before
                // the next data source is set.
                messageHandler.post(() -> playNextResolution());
            }
        }
    }

    /**
     * Runs only from status 0, the value closeInternal leaves, and returns -7 otherwise. Creates
     * the player once, applies fixed int options and the four listeners, and moves to status 1.
     */
    int initPlayer() {
        if (status != 0) {
            return -7;
        }
        if (null == mediaPlayer) {
            mediaPlayer = TTMediaPlayer.create(context);
        }

        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setIntOption(59, 1);
        mediaPlayer.setIntOption(97, 0);
        mediaPlayer.setIntOption(36, 0);
        mediaPlayer.setIntOption(1034, 1);
        mediaPlayer.setIntOption(280, 1);
        mediaPlayer.setOnCompletionListener(new CompletionListener());
        mediaPlayer.setOnErrorListener(new ErrorListener());
        mediaPlayer.setOnInfoListener(new InfoListener());
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener());
        status = 1;
        return 0;
    }


    /**
     * Returns -10 when init has not created a player; status moves to 2 after prepare and start.
     */
    int startPlayback(String path) {
        if (null == mediaPlayer) {
            return -10;
        }
        // A failed setDataSource is reported as a task failure and playback is not started.
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            listener.onTaskFailed(config.type, e.toString());
            return -10;
        }
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.prepare();
        mediaPlayer.start();
        status = 2;
        return 0;

    }

    /**
     * Does nothing while already paused; status becomes 3 even when there is no player.
     */
    int pauseInternal() {
        if (status == 3) {
            return 0;
        }
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
        status = 3;
        return 0;

    }

    /**
     * Does nothing while already playing; status becomes 2 even when there is no player.
     */
    int startInternal() {
        if (status == 2) {
            return 0;
        }
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
        status = 2;
        return 0;
    }


    /**
     * Clears the recorded results and detaches the surface before resetting. Returns to status 1
     * so the next play message can set a new data source.
     */
    int resetInternal() {
        infoMap.clear();
        if (null != mediaPlayer) {
            mediaPlayer.setDisplay( null );
            mediaPlayer.reset();
        }
        status = 1;
        return 0;

    }


    /**
     * Releases the player, then has the constructing thread quit the worker looper. Status 0 would
     * allow initPlayer again, but messages sent after the quit are refused.
     */
    int closeInternal() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        if (mainHandler != null) {
            mainHandler.post(() -> {
                quitThread();
            });
        }
        status = 0;
        return 0;
    }


    private void quitThread() {
        looper.quit();
    }
}
