// Replacement for the player shell's playback listener: the callbacks of one playback, from prepare to release.
package com.ss.android.videoshop.api;

import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

/**
 * Every callback receives the inquirer, through which a listener can read state such as isPlaying
 * or getCurrentPosition while handling it, and the PlayEntity the event concerns. A listener that
 * needs only a few callbacks can extend Stub below.
 */
public interface IVideoPlayListener {
    /** A layer command on its way to the host; true when the listener took it. */
    boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command);

    /**
     * playbackState here and loadState below are plain int codes, so the caller and each listener
     * must agree on their values.
     */
    void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState);

    void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int loadState);

    void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height);

    /**
     * Nothing in this interface bounds percent, so a listener that draws it as a bar should clamp
     * it.
     */
    void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent);

    /**
     * Progress arrives as two ints, so a ratio needs a guard. Current 3000 with duration 0 throws
     * ArithmeticException in integer division, and current * 100 overflows int once current passes
     * about 21 million.
     */
    void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration);

    void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFromDirect);

    void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type);

    void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity);

    /**
     * Error is com.ss.ttvideoengine.utils.Error from the imports, not java.lang.Error. The
     * single-type import shadows the java.lang name for this whole file.
     */
    void onError(VideoStateInquirer inquirer, PlayEntity playEntity, Error error);

    void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean isResolutionPreload);

    void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status);

    /**
     * seekPosition is a long, while onProgressUpdate and the inquirer's getCurrentPosition give
     * positions as int.
     */
    void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long seekPosition);

    void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success);

    void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity);

    /**
     * The adjacent booleans fromUser and transit have the same type, so a caller that swaps them
     * still compiles.
     */
    void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int gravity, boolean fromUser, boolean transit);

    /**
     * A concrete class must implement every method, so each method added to the interface needs a
     * body here too, or Stub and all its subclasses stop compiling. Every body here is empty.
     */
    class Stub implements IVideoPlayListener {
        @Override
        public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command) {
            // false leaves the command untaken, so a subclass that handles commands overrides this
            // and returns true for those it consumes.
            return false;
        }

        @Override
        public void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState) {
        }

        @Override
        public void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int loadState) {
        }

        @Override
        public void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height) {
        }

        @Override
        public void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent) {
        }

        /**
         * Stub ignores progress, so a subclass that shows a position must override this or ask the
         * inquirer.
         */
        @Override
        public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration) {
        }

        @Override
        public void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFromDirect) {
        }

        @Override
        public void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type) {
        }

        @Override
        public void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        /**
         * Left as is, a playback error that reaches a Stub subclass is dropped, so a subclass that
         * must react to failures overrides this.
         */
        @Override
        public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, Error error) {
        }

        @Override
        public void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean isResolutionPreload) {
        }

        @Override
        public void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status) {
        }

        @Override
        public void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long seekPosition) {
        }

        @Override
        public void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success) {
        }

        @Override
        public void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity) {
        }

        @Override
        public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int gravity, boolean fromUser, boolean transit) {
        }
    }
}
