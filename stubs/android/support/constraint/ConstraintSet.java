// Replacement for the Android support library's ConstraintSet: copies, edits and re-applies a ConstraintLayout's constraints.
package android.support.constraint;

import android.util.SparseArray;
import android.view.View;

public class ConstraintSet {
    public static final int PARENT_ID = ConstraintLayout.LayoutParams.PARENT_ID;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int BASELINE = 5;
    public static final int START = 6;
    public static final int END = 7;

    private final SparseArray<ConstraintLayout.LayoutParams> mConstraints = new SparseArray<>();

    public ConstraintSet() {
    }

    public void clone(ConstraintLayout constraintLayout) {
        mConstraints.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            int id = view.getId();
            if (id == View.NO_ID) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            mConstraints.put(id, new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) view.getLayoutParams()));
        }
    }

    public void connect(int startID, int startSide, int endID, int endSide) {
        ConstraintLayout.LayoutParams lp = mConstraints.get(startID);
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mConstraints.put(startID, lp);
        }
        int unset = ConstraintLayout.LayoutParams.UNSET;
        // An end side that doesn't fit startSide, such as LEFT with TOP, clears both fields in
        // this stub, and BASELINE accepts any end side; the support library throws
        // IllegalArgumentException for such pairs.
        switch (startSide) {
            case LEFT:
                lp.leftToLeft = endSide == LEFT ? endID : unset;
                lp.leftToRight = endSide == RIGHT ? endID : unset;
                break;
            case RIGHT:
                lp.rightToLeft = endSide == LEFT ? endID : unset;
                lp.rightToRight = endSide == RIGHT ? endID : unset;
                break;
            case TOP:
                lp.topToTop = endSide == TOP ? endID : unset;
                lp.topToBottom = endSide == BOTTOM ? endID : unset;
                lp.baselineToBaseline = unset;
                break;
            case BOTTOM:
                lp.bottomToBottom = endSide == BOTTOM ? endID : unset;
                lp.bottomToTop = endSide == TOP ? endID : unset;
                lp.baselineToBaseline = unset;
                break;
            case BASELINE:
                lp.baselineToBaseline = endID;
                lp.topToTop = lp.topToBottom = lp.bottomToBottom = lp.bottomToTop = unset;
                break;
            case START:
                lp.startToStart = endSide == START ? endID : unset;
                lp.startToEnd = endSide == END ? endID : unset;
                break;
            case END:
                lp.endToEnd = endSide == END ? endID : unset;
                lp.endToStart = endSide == START ? endID : unset;
                break;
            default:
                throw new IllegalArgumentException("side " + startSide + " unknown");
        }
    }

    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            ConstraintLayout.LayoutParams lp = mConstraints.get(view.getId());
            if (lp != null) {
                view.setLayoutParams(new ConstraintLayout.LayoutParams(lp));
            }
        }
        constraintLayout.requestLayout();
    }
}
