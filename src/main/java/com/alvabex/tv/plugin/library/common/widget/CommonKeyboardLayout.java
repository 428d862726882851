/*
 * Lays out a keyboard for the remote in code: a vertical column holding the input line, a
 * six-column grid of 36 character keys and a row of three action keys. Each character key inserts
 * its own character into the current target. That target is the edit view given to
 * setSelectedEditView, or else the keyboard's own line; clear empties it and delete removes the
 * selection or one character. Key views are kept in KEYS order so that setFocusView can move the
 * focus by index. Key events go to the listener handed to setOnKeyEventListener through the base
 * layout.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;

/**
 * An on-screen keyboard for the remote: an input line above a grid of keys (A to Z, then 0 to 9,
 * six to a row) and a row with clear, delete and "system input". Keys type into the selected edit
 * view, or into the keyboard's own input line when none is selected. Keys of the last column are
 * tagged "right".
 */
public class CommonKeyboardLayout extends TvKeyEventRelativeLayout {

    /**
     * Order of the character keys; a key's index here is also its index in keyViews and in the
     * grid, so 0 sits at index 26, the third key of the fifth row.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int COLUMNS = 6;

    private final EditText editView;
    /**
     * One slot per character key, filled by the constructor loop, so setFocusView can look a key
     * up by index.
     */
    private final TextView[] keyViews = new TextView[KEYS.length()];
    private final TextView clearBtn;
    private final TextView deleteBtn;
    private final TextView switchSystemBtn;
    private EditText selectedEditView;

    public CommonKeyboardLayout(Context context) {
        this(context, null);
    }

    public CommonKeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editView = new EditText(context);
        editView.setSingleLine(true);
        editView.setInputType(InputType.TYPE_CLASS_TEXT);
        editView.setTextColor(Color.WHITE);
        column.addView(editView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        // Thirty-six keys at six per row make six full rows.
        for (int i = 0; i < KEYS.length(); i++) {
            final String key = String.valueOf(KEYS.charAt(i));
            TextView keyView = createKey(context, key);
            // The last key of every row gets the "right" tag: indexes 5, 11, 17, 23, 29 and 35,
            // that is F, L, R, X, 3 and 9.
            if (i % COLUMNS == COLUMNS - 1) {
                keyView.setTag("right");
            }
            // key is a fresh final value on each pass, so each listener inserts its own character.
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    insert(key);
                }
            });
            keyViews[i] = keyView;
            grid.addView(keyView);
        }
        column.addView(grid);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        clearBtn = createKey(context, "清空");
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties only the current target, which is the selected edit view when one is
                // set.
                getTarget().setText("");
            }
        });
        deleteBtn = createKey(context, "删除");
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLast();
            }
        });
        switchSystemBtn = createKey(context, "系统输入");
        // It is the last view of the action row and carries the same "right" tag as the grid's
        // last column; no click listener is set on it here, and callers reach it through
        // getSwitchSystemBtn.
        switchSystemBtn.setTag("right");
        actions.addView(clearBtn);
        actions.addView(deleteBtn);
        actions.addView(switchSystemBtn);
        column.addView(actions);
    }

    private TextView createKey(Context context, String label) {
        TextView key = new TextView(context);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.WHITE);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        key.setPadding(padding, padding, padding, padding);
        key.setFocusable(true);
        key.setClickable(true);
        // States are matched in the order they are added and an empty state set matches any state,
        // so the focused colour must be added first or it would never show.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0x66FFFFFF));
        background.addState(new int[]{}, new ColorDrawable(0x1AFFFFFF));
        key.setBackground(background);
        return key;
    }

    /** The keyboard's own input line. */
    public EditText getEditView() {
        return editView;
    }

    public View getClearBtn() {
        return clearBtn;
    }

    public View getSwitchSystemBtn() {
        return switchSystemBtn;
    }

    /** Where the keys type from now on; null goes back to the keyboard's own input line. */
    public void setSelectedEditView(EditText view) {
        selectedEditView = view;
    }

    /** Gives the focus to the key at index (0 is A, 26 is 0); out-of-range indexes are ignored. */
    public void setFocusView(int index) {
        if (index >= 0 && index < keyViews.length) {
            keyViews[index].requestFocus();
        }
    }

    public void setOnKeyEventListener(KeyEventListener listener) {
        setOnDispatchKeyEvent(listener);
    }

    private EditText getTarget() {
        return selectedEditView != null ? selectedEditView : editView;
    }

    private void insert(String text) {
        EditText target = getTarget();
        Editable editable = target.getText();
        // The selection getters give -1 when the text has no cursor; clamping to 0 makes the key
        // insert at the beginning then, so "AB" becomes "XAB".
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        // Ordering the two ends handles a selection made backwards: start 3 and end 1 replace
        // offsets 1 to 3 with the key.
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void deleteLast() {
        EditText target = getTarget();
        Editable editable = target.getText();
        int start = target.getSelectionStart();
        int end = target.getSelectionEnd();
        // A non-empty selection is removed as a whole.
        if (start >= 0 && end > start) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        } else if (start < 0 && editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
        }
    }
}
