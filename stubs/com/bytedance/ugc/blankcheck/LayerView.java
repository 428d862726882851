// Replacement for the blank-screen checker's LayerView: records the check result of each rectangle of a view.
package com.bytedance.ugc.blankcheck;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class LayerView {
    public static final int RESULT_TRANSPARENT = 0;
    public static final int RESULT_CONTENT = 1;
    public static final int RESULT_BLANK = 2;

    public static final class Record {
        public final Rect rect;
        public final int result;

        Record(Rect rect, int result) {
            this.rect = rect;
            this.result = result;
        }
    }

    private final List<Record> records = new ArrayList<>();

    public void record(int left, int top, int right, int bottom, int result) {
        if (right > left && bottom > top) {
            records.add(new Record(new Rect(left, top, right, bottom), result));
        }
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * True when no recorded rectangle shows content.
     */
    public boolean isBlank() {
        for (Record record : records) {
            if (record.result == RESULT_CONTENT) {
                return false;
            }
        }
        return true;
    }
}
