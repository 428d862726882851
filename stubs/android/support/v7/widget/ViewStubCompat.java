// Replacement for the Android support library's ViewStubCompat: an invisible placeholder that inflates a layout on demand.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewStubCompat extends View {
    private int mLayoutResource;
    private int mInflatedId = NO_ID;

    public ViewStubCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStubCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            mLayoutResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout", 0);
            mInflatedId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "inflatedId", NO_ID);
        }
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Unlike the support library's ViewStubCompat, making this view visible does not inflate its
     * layout, and no inflate listener is called; only a call to inflate() swaps the layout in.
     */
    public View inflate() {
        ViewParent viewParent = getParent();
        if (!(viewParent instanceof ViewGroup) || mLayoutResource == 0) {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent and a valid layoutResource");
        }
        ViewGroup parent = (ViewGroup) viewParent;
        View view = LayoutInflater.from(getContext()).inflate(mLayoutResource, parent, false);
        if (mInflatedId != NO_ID) {
            view.setId(mInflatedId);
        }
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, index, layoutParams);
        } else {
            parent.addView(view, index);
        }
        return view;
    }
}
