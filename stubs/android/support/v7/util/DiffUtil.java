// Replacement for the Android support library's DiffUtil: list edits from the longest common subsequence of matching items.
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {
    private DiffUtil() {
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    public static DiffResult calculateDiff(Callback cb) {
        int oldSize = cb.getOldListSize();
        int newSize = cb.getNewListSize();
        int[][] lcs = new int[oldSize + 1][newSize + 1];
        boolean[][] same = new boolean[oldSize][newSize];
        for (int i = 1; i <= oldSize; i++) {
            for (int j = 1; j <= newSize; j++) {
                same[i - 1][j - 1] = cb.areItemsTheSame(i - 1, j - 1);
                if (same[i - 1][j - 1]) {
                    lcs[i][j] = lcs[i - 1][j - 1] + 1;
                } else {
                    lcs[i][j] = Math.max(lcs[i - 1][j], lcs[i][j - 1]);
                }
            }
        }
        // Operations from the end of the lists, so each position is valid when dispatched in order.
        List<int[]> ops = new ArrayList<>();
        int i = oldSize;
        int j = newSize;
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && same[i - 1][j - 1] && lcs[i][j] == lcs[i - 1][j - 1] + 1) {
                if (!cb.areContentsTheSame(i - 1, j - 1)) {
                    ops.add(new int[]{DiffResult.CHANGE, i - 1, j - 1});
                }
                i--;
                j--;
            } else if (j > 0 && (i == 0 || lcs[i][j - 1] >= lcs[i - 1][j])) {
                ops.add(new int[]{DiffResult.INSERT, i, j - 1});
                j--;
            } else {
                ops.add(new int[]{DiffResult.REMOVE, i - 1, -1});
                i--;
            }
        }
        return new DiffResult(cb, ops);
    }

    public static class DiffResult {
        static final int INSERT = 1;
        static final int REMOVE = 2;
        static final int CHANGE = 3;

        private final Callback mCallback;
        private final List<int[]> mOps;

        DiffResult(Callback callback, List<int[]> ops) {
            mCallback = callback;
            mOps = ops;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }

        public void dispatchUpdatesTo(ListUpdateCallback updateCallback) {
            int type = 0;
            int position = 0;
            int count = 0;
            Object payload = null;
            for (int[] op : mOps) {
                int opType = op[0];
                int opPosition = op[1];
                Object opPayload = opType == CHANGE ? mCallback.getChangePayload(op[1], op[2]) : null;
                boolean merge = count > 0 && opType == type
                        && ((type == INSERT && opPosition == position)
                        || (type == REMOVE && opPosition == position - 1)
                        || (type == CHANGE && opPosition == position - 1 && opPayload == payload));
                if (merge) {
                    if (type != INSERT) {
                        position = opPosition;
                    }
                    count++;
                    continue;
                }
                flush(updateCallback, type, position, count, payload);
                type = opType;
                position = opPosition;
                count = 1;
                payload = opPayload;
            }
            flush(updateCallback, type, position, count, payload);
        }

        private static void flush(ListUpdateCallback cb, int type, int position, int count, Object payload) {
            if (count == 0) {
                return;
            }
            switch (type) {
                case INSERT:
                    cb.onInserted(position, count);
                    break;
                case REMOVE:
                    cb.onRemoved(position, count);
                    break;
                case CHANGE:
                    cb.onChanged(position, count, payload);
                    break;
                default:
                    break;
            }
        }
    }
}
