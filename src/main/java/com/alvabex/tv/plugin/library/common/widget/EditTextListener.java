package com.alvabex.tv.plugin.library.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Told how the text of a search keyboard's input changes.
 */
public interface EditTextListener extends TextWatcher {

    /** Base for listeners that care about some of the calls only. */
    class EmptyTextListener implements EditTextListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
