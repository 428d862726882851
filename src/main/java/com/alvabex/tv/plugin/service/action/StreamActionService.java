/*
 * Declares the stream and user action operations. These cover reporting and sending actions as
 * text or JSON, and reading or setting per-stream state such as liked, followed, collected and
 * selected. They also bind values or buttons to change callbacks and edit a caller-supplied
 * ArrayList of StreamBean items. Most action methods take an ActionButton, a JSONObject payload
 * and boolean flags, and two of them also take an ActionListener. The nested helper supplies
 * omitted trailing arguments for doFollowAction and doCollectionAction, chosen by bits of mask.
 */
package com.alvabex.tv.plugin.service.action;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamActionBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.widget.ActionButton;
import com.alvabex.vmmapping.ChangeObserver;

import java.util.ArrayList;

import org.json.JSONObject;

public interface StreamActionService {
    public void reportStreamAction(Context context, StreamBean streamBean, String actionCode, long recordedMs,
                                   int reportType, String reason, String error);
    public void bindUserCallback(UserInfoBean userInfoBean, ActionButton actionButton);
    public void sendTextAction(Context context, String text, JSONObject jo);
    public void sendUserAction(Context context, UserInfoBean userInfoBean, JSONObject jo);
    public void sendEpisodeAction(Episode episode, ActionButton actionButton, int position, String reason, JSONObject jo, Context context);
    public void setStreamState(StreamBean streamBean, int id);
    public boolean isStreamLiked(StreamBean streamBean);
    public boolean isStreamFollowed(StreamBean streamBean);
    public void setStreamSelected(StreamBean streamBean, boolean selected);
    public void setStreamFlag(StreamBean streamBean, boolean state);
    public void bindStreamCallback(StreamBean streamBean, ActionButton actionButton);
    public boolean isStreamCollected(StreamBean streamBean);
    /**
     * Both generic binders pair a value with a ChangeObserver of the same type T, so the observer
     * must match the value's type.
     */
    public <T> void bindCallbackValue(T data, ChangeObserver<T> callback);
    public <T> void bindValueCallback(T data, ChangeObserver<T> callback);
    /**
     * The Boolean and Long binders take boxed types, so null is a legal value here, unlike the
     * primitive flags elsewhere in this interface.
     */
    public void bindBooleanCallback(Boolean data, ActionButton actionButton);
    public void bindLongCallback(Long data, ActionButton actionButton);
    public void doStreamAction(StreamBean streamBean, ActionButton actionButton, JSONObject jo, boolean requestFocus, final boolean markCalled);
    /**
     * The listener variants take an ActionListener, the onActionStart and onActionEnd pair, on top
     * of the usual action arguments.
     */
    public void doStreamActionWithListener(StreamBean streamBean, ActionButton actionButton, JSONObject jo, boolean markFollowed, boolean requestFocus, final ActionListener actionListener);
    public void doFollowAction(UserInfoBean userInfoBean, ActionButton actionButton, JSONObject jo, boolean markCalled, final boolean markFollowed, final ActionListener actionListener);
    public void sendStreamJsonFlags(StreamBean streamBean, JSONObject jsonData, boolean markCollected, final boolean markLiked);
    public void sendStreamText(StreamBean streamBean, String eventName, String actionCode, String value);
    public void sendStreamJson(StreamBean streamBean, JSONObject jo);
    public void doCollectionActionSimple(StreamBean streamBean, ActionButton actionButton, final boolean markCollected, final String callback);
    public void doCollectionAction(StreamBean streamBean, ActionButton actionButton, final boolean markFollowed, final String markCalled, final String actionCode, final JSONObject jsonData);
    public void sendJsonStreamEvent(JSONObject paramsJson, final StreamBean streamBean);
    public void setActionEnabled(boolean value);
    /**
     * The first observer is typed to StreamActionBean and the second to StreamBean, so the two
     * cannot be passed in swapped order.
     */
    public void requestStreamActions(boolean markCollected, StreamBean streamBean, ChangeObserver<StreamActionBean> value, ChangeObserver<StreamBean> callback);
    /**
     * Both list edits take the caller's ArrayList itself, along with separate position and index
     * values.
     */
    public void removeStreamFromList(int position, int index, StreamBean streamBean, ArrayList<StreamBean> streams);
    public void insertStreamToList(int position, int index, StreamBean streamBean, ArrayList<StreamBean> streams);
    public int getActionCount();
    public long getDiggCount(StreamBean streamBean);
    public void updateStreamList(int channel, int position, StreamBean value, ArrayList<StreamBean> streams);

    // Fills in default arguments for the bits set in mask.
    final class StreamActionDefaults {
        /**
         * Bit 8 replaces markCalled with false, bit 16 replaces markFollowed with true, and bit 32
         * replaces actionListener with null. For example, mask 48 forwards markCalled as given,
         * markFollowed as true and no listener.
         */
        public static void doFollowAction(StreamActionService self, UserInfoBean userInfoBean,
                                          ActionButton actionButton, JSONObject jo,
                                          boolean markCalled, boolean markFollowed,
                                          ActionListener actionListener, int mask,
                                          Object handler) {
            // A non-null handler throws before the call is forwarded.
            if(handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: doFollowAction");
            }
            self.doFollowAction(userInfoBean, actionButton, jo,
                    (mask & 8) != 0 ? false : markCalled,
                    (mask & 16) != 0 ? true : markFollowed,
                    (mask & 32) != 0 ? null : actionListener);
        }

        /**
         * Only bit 32 is read, and it substitutes a new empty JSONObject rather than null, so
         * jsonData reaches the instance method non-null whenever that bit is set. The arguments go
         * by position: markCollected fills the boolean slot, and the two strings fill the next two
         * string slots unchanged.
         */
        public static void doCollectionAction(StreamActionService self,
                                              StreamBean streamBean, ActionButton actionButton,
                                              boolean markCollected, String markFollowed,
                                              String markCalled, JSONObject jsonData, int mask,
                                              Object handler) {
            if(handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: doCollectionAction");
            }
            self.doCollectionAction(streamBean, actionButton, markCollected, markFollowed, markCalled,
                    (mask & 32) != 0 ? new JSONObject() : jsonData);
        }
    }
}
