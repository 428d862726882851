// Stand-in for the host app's ImpressionHelper: one impression recorder per (type, key) in a session
// that starts with the process. The recorders keep what became visible and for how long; they
// report to nobody.
package com.alvabex.hostcommon.proxy.common.impression;

import android.os.SystemClock;

import com.alvabex.impression.IImpressionAdapter;
import com.alvabex.impression.IImpressionRecorder;
import com.alvabex.impression.ImpressionItemHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ImpressionHelper {
    private static final long SESSION_ID = System.currentTimeMillis();
    private static final ConcurrentHashMap<String, IImpressionRecorder> RECORDERS = new ConcurrentHashMap<>();

    private ImpressionHelper() {
    }

    public static long getSessionId() {
        return SESSION_ID;
    }

    public static IImpressionRecorder getImpressionRecorder(int listType, String listKey) {
        String id = listType + "#" + listKey;
        IImpressionRecorder recorder = RECORDERS.get(id);
        if (recorder == null) {
            RECORDERS.putIfAbsent(id, new Recorder(listType, listKey));
            recorder = RECORDERS.get(id);
        }
        return recorder;
    }

    private static final class Recorder implements IImpressionRecorder {
        private static final int MAX_RECORDS = 500;

        private final int listType;
        private final String listKey;
        private final List<JSONObject> records = new ArrayList<>();

        Recorder(int listType, String listKey) {
            this.listType = listType;
            this.listKey = listKey;
        }

        @Override
        public synchronized void resumeImpression(ImpressionItemHolder holder) {
            if (holder == null || holder.getImpressionId() == null || holder.getVisibleSince() != 0) {
                return;
            }
            holder.setVisibleSince(SystemClock.elapsedRealtime());
        }

        @Override
        public synchronized void pauseImpression(ImpressionItemHolder holder) {
            if (holder == null || holder.getVisibleSince() == 0) {
                return;
            }
            long duration = SystemClock.elapsedRealtime() - holder.getVisibleSince();
            holder.setVisibleSince(0);
            JSONObject record = new JSONObject();
            try {
                record.put("session_id", SESSION_ID)
                        .put("list_type", listType)
                        .put("list_key", listKey)
                        .put("type", holder.getImpressionType())
                        .put("id", holder.getImpressionId())
                        .put("title", holder.getImpressionTitle())
                        .put("extra", holder.getImpressionExtra())
                        .put("duration", duration);
            } catch (JSONException ignored) {
            }
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }

        @Override
        public void resumeAllImpression(IImpressionAdapter adapter) {
            if (adapter == null || !adapter.isImpressionListVisible()) {
                return;
            }
            List<ImpressionItemHolder> holders = adapter.getImpressionHolderList();
            if (holders == null) {
                return;
            }
            for (int i = 0; i < holders.size(); i++) {
                ImpressionItemHolder holder = holders.get(i);
                if (adapter.isImpressionItemVisible(i, holder)) {
                    resumeImpression(holder);
                }
            }
        }

        @Override
        public void pauseAllImpression(IImpressionAdapter adapter) {
            List<ImpressionItemHolder> holders = adapter != null ? adapter.getImpressionHolderList() : null;
            if (holders == null) {
                return;
            }
            for (ImpressionItemHolder holder : holders) {
                pauseImpression(holder);
            }
        }
    }
}
