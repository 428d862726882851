/*
 * Shows an array of key labels as TvBorderTextView cells in a RecyclerView and reports clicks by
 * position to a listener held only weakly. Each bind builds new focused and normal backgrounds for
 * the cell, and which corners are rounded depends on the position and the current KEYBOARDTYPE.
 * setKeyboardType rebinds every cell, because styling is applied only during binding. A cell
 * switches its text to fake bold while it has focus.
 */
package com.alvabex.tv.plugin.account.login.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.ui.StateDrawableKt;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable;
import com.alvabex.tv.plugin.library.common.utility.ArrayUtils;
import com.alvabex.tv.plugin.library.common.widget.TvBorderTextView;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RoundDrawable;

import java.lang.ref.WeakReference;

public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder> {

    /**
     * Stored as passed, not copied; a null array gives an item count of zero, and bindItem skips
     * empty arrays.
     */
    private String[] keys;
    private KEYBOARDTYPE keyboardType = KEYBOARDTYPE.PHONE;
    /**
     * Weak, so the adapter does not keep the listener alive; once it is collected, clicks are
     * dropped without notice.
     */
    WeakReference<OnKeyboardClickListener> listener;

    public KeyboardAdapter(String[] keys, OnKeyboardClickListener listener) {
        this.keys = keys;
        this.listener = new WeakReference<>(listener);
    }

    /**
     * viewType is ignored. The cast requires the root of item_login_keyboard to be a
     * TvBorderTextView, or it throws ClassCastException.
     */
    public KeyboardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        TvBorderTextView textView = (TvBorderTextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_login_keyboard, parent, false);

        return new KeyboardViewHolder(textView);

    }

    public void bindItem(KeyboardViewHolder holder, int position) {
        // Guards against empty keys, out-of-range positions and a missing view, so a stale bind
        // leaves the cell unchanged.
        if (ArrayUtils.isEmpty(keys) || position < 0 || position >= keys.length || holder.textView == null) {
            return;
        }
        if (keyboardType == KEYBOARDTYPE.PHONE) {
            applyPhoneStyle(holder.textView, position);
        } else {
            applySmsStyle(holder.textView, position);
        }
        // The label is set after the background, and both come from the same position.
        holder.textView.setText(keys[position]);

    }

    @Override
    public void onBindViewHolder(KeyboardViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public KeyboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateViewHolder(viewGroup, position);
    }

    public void setKeyboardType(KEYBOARDTYPE keyboardType) {
        this.keyboardType = keyboardType;
        // A full refresh is needed because existing cells keep the backgrounds from their last
        // bind until they are bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keys == null ? 0 : keys.length;
    }

    class KeyboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TvBorderTextView textView;

        public KeyboardViewHolder(TvBorderTextView itemView) {
            super(itemView);
            this.textView = itemView;
            this.textView.setOnClickListener(this);
            this.textView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                OnKeyboardClickListener clickListener = listener.get();
                if (clickListener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) while an adapter update is
                    // pending, so the layout position is reported instead.
                    int adaptPosition = getAdapterPosition();
                    clickListener.onItemClick(adaptPosition==-1?getLayoutPosition():adaptPosition);
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                textView.getPaint().setFakeBoldText(true);
                // When a cell gains focus, the parent is also redrawn, not just the cell.
                ViewParent viewParent = itemView.getParent();
                if(viewParent instanceof View){
                    ((View) viewParent).invalidate();
                }
            }else {
                textView.getPaint().setFakeBoldText(false);
            }
        }
    }

    public interface OnKeyboardClickListener {
        public void onItemClick(int position);
    }


    /**
     * Rounds one corner for positions 0, 2, 9 and 11 and none for any other position. By
     * GradientDrawable's radii order (top-left, top-right, bottom-right, bottom-left, as x/y
     * pairs), 0 gets top-left, 2 top-right, 9 bottom-left and 11 bottom-right.
     */
    private void applySmsStyle(View view, int position) {
        if(view == null) {
            return;
        }
        final int radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal);
        // Every bind decodes the bitmap again and builds new drawables; none are cached or shared
        // between cells.
        Bitmap bgBitmap = BitmapFactory.decodeResource(AbsPluginApplication.getInst().getResources(), R.drawable.bg_focus_rectangle);
        RoundDrawable focusDrawable = new RoundDrawable(bgBitmap);
        // Starts with every corner at zero; the position branch below then sets per-corner radii
        // on the same drawable.
        focusDrawable.setCornerRadius(VUIUtils.dp2px(0f), CornerStyle.ALL.INSTANCE);
        TvStateListDrawable tvBackground = new TvStateListDrawable()
                .mwFocusStyle(2)
                .mwBgRadius(0f);
        if (position == 9) {
            focusDrawable.setCornerRadius(0, 0, radius, 0);
        } else if (position == 11) {
            focusDrawable.setCornerRadius(0, 0, 0, radius);
        } else if (position == 0) {
            focusDrawable.setCornerRadius(radius, 0, 0, 0);
        } else if (position == 2) {
            focusDrawable.setCornerRadius(0, radius, 0, 0);
        } else {
            focusDrawable.setCornerRadius(0, 0, 0, 0);
        }


        // The unfocused fill is a translucent white rectangle whose corners must match the focus
        // drawable's corners for the same position.
        GradientDrawable correnDrawable = new GradientDrawable();
        correnDrawable.setColor(Color.parseColor("#0FFFFFFF"));
        correnDrawable.setShape(GradientDrawable.RECTANGLE);
        if (position == 9) {
            // Example for position 9: only the last x/y pair, the bottom-left corner, is set to
            // radius, and all others stay 0.
            float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, radius, radius};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else if (position == 11) {
            float[] radii = new float[]{0f, 0f, 0f, 0f, radius, radius, 0f, 0f};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else if (position == 0) {
            float[] radii = new float[]{radius, radius, 0f, 0f, 0f, 0f, 0f, 0f};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else if (position == 2) {
            float[] radii = new float[]{0f, 0f, radius, radius, 0f, 0f, 0f, 0f};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else {
            // Any other key gets square corners on both the fill and the TV background.
            float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        }
        // The focused state uses the bitmap drawable and the normal state uses the gradient fill.
        // The same gradient instance is also the normal state of tvBackground, and both containers
        // go to ViewBackgrounds.setBackgrounds.
        StateListDrawable stateListDrawable = StateDrawableKt.createStateList();
        StateDrawableKt.withFocused(stateListDrawable, focusDrawable);
        StateDrawableKt.withNormal(stateListDrawable, correnDrawable);

        tvBackground.normal(correnDrawable);
        ViewBackgrounds.setBackgrounds(view, stateListDrawable, tvBackground);
    }


    /**
     * Phone layout: only positions 9 and 11 are rounded, at their bottom-left and bottom-right
     * corners by the same radii order as the SMS style. Positions 0 and 2 stay square.
     */
    private void applyPhoneStyle(View view, int position) {
        if(view == null) {
            return;
        }
        final int radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal);
        Bitmap bgBitmap = BitmapFactory.decodeResource(AbsPluginApplication.getInst().getResources(), R.drawable.bg_focus_rectangle);
        RoundDrawable focusDrawable = new RoundDrawable(bgBitmap);
        focusDrawable.setCornerRadius(VUIUtils.dp2px(0f), CornerStyle.ALL.INSTANCE);
        TvStateListDrawable tvBackground = new TvStateListDrawable()
                .mwFocusStyle(2)
                .mwBgRadius(0f);

        if (position == 9) {
            focusDrawable.setCornerRadius(0f, 0f, radius, 0f);
        } else if (position == 11) {
            focusDrawable.setCornerRadius(0f, 0f, 0f, radius);
        } else {
            focusDrawable.setCornerRadius(0f, 0f, 0f, 0f);
        }

        GradientDrawable correnDrawable = new GradientDrawable();
        correnDrawable.setColor(Color.parseColor("#0FFFFFFF"));
        correnDrawable.setShape(GradientDrawable.RECTANGLE);

        if (position == 9) {
            float r = radius;
            float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, r, r};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else if (position == 11) {
            float r = radius;
            float[] radii = new float[]{0f, 0f, 0f, 0f, r, r, 0f, 0f};
            correnDrawable.setCornerRadii(radii);
            tvBackground.setCornerRadii(radii);
        } else {
            correnDrawable.setCornerRadii(new float[]{
                    0,0,0,0,0,0,0,0
            });
        }
        StateListDrawable stateListDrawable = StateDrawableKt.createStateList();
        StateDrawableKt.withFocused(stateListDrawable, focusDrawable);
        StateDrawableKt.withNormal(stateListDrawable, correnDrawable);

        tvBackground.normal(correnDrawable);
        ViewBackgrounds.setBackgrounds(view, stateListDrawable, tvBackground);
    }

}
