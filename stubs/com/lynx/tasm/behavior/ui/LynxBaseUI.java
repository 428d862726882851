// Stand-in for the Lynx renderer's LynxBaseUI: one node of a rendered page's UI tree, with its frame and children.
package com.lynx.tasm.behavior.ui;

import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.background.LynxBackground;

import java.util.ArrayList;
import java.util.List;

public abstract class LynxBaseUI {
    protected final LynxContext mContext;
    protected final List<LynxBaseUI> mChildren = new ArrayList<>();
    protected LynxBaseUI mParent;
    protected final LynxBackground mLynxBackground = new LynxBackground();
    private int left;
    private int top;
    private int width;
    private int height;
    private int originLeft;
    private int originTop;
    private int scrollX;
    private int scrollY;
    private float translationX;
    private float translationY;

    public LynxBaseUI(LynxContext context) {
        mContext = context;
    }

    public LynxContext getLynxContext() {
        return mContext;
    }

    public void insertChild(LynxBaseUI child, int index) {
        child.mParent = this;
        mChildren.add(index < 0 || index > mChildren.size() ? mChildren.size() : index, child);
    }

    public void removeChild(LynxBaseUI child) {
        if (mChildren.remove(child)) {
            child.mParent = null;
        }
    }

    public List<LynxBaseUI> getChildren() {
        return mChildren;
    }

    public LynxBaseUI getChildAt(int index) {
        return index >= 0 && index < mChildren.size() ? mChildren.get(index) : null;
    }

    public LynxBaseUI getParentBaseUI() {
        return mParent;
    }

    public LynxBackground getLynxBackground() {
        return mLynxBackground;
    }

    public void updateLayout(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.originLeft = left;
        this.originTop = top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOriginLeft() {
        return originLeft;
    }

    public int getOriginTop() {
        return originTop;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScroll(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslation(float translationX, float translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
    }
}
