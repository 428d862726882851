// Replacement for the Android support library's FragmentTransaction: a batch of fragment operations run by its FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REMOVE = 3;

    private static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        // Unlike the support library, which throws IllegalStateException when the tag or container
        // of an already-tagged fragment would change, this stub overwrites both.
        fragment.mContainerId = containerViewId;
        if (tag != null) {
            fragment.mTag = tag;
        }
        fragment.mFragmentManager = mManager;
        mOps.add(new Op(OP_ADD, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public int commit() {
        return commitInternal(false);
    }

    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    public void commitNow() {
        markCommitted();
        mManager.execNow(this, false);
    }

    public void commitNowAllowingStateLoss() {
        markCommitted();
        mManager.execNow(this, true);
    }

    private int commitInternal(boolean allowStateLoss) {
        markCommitted();
        return mManager.enqueue(this, allowStateLoss);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    Fragment findAddedByTag(String tag) {
        for (Op op : mOps) {
            if (op.cmd == OP_ADD && tag.equals(op.fragment.mTag)) {
                return op.fragment;
            }
        }
        return null;
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
            }
        }
    }
}
