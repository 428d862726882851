// Replacement for the Android support library's FragmentManager: adds fragments to containers and moves them with the host Activity.
package android.support.v4.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity mHost;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final ArrayList<CallbackRecord> mCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurState = Fragment.INITIALIZING;
    boolean mStateSaved;
    private boolean mExecuting;
    private int mNextCommitId;

    private final Runnable mExecCommit = this::execPendingActions;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        // Unlike the support library, which searches only added and active fragments, this stub
        // also returns fragments from adds that are still queued.
        for (FragmentTransaction t : mPending) {
            Fragment f = t.findAddedByTag(tag);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public boolean isStateSaved() {
        return mStateSaved;
    }

    /**
     * The recursive flag is stored but never read in this stub; the support library uses it to
     * cover child fragments.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        mCallbacks.add(new CallbackRecord(cb, recursive));
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i).callback == cb) {
                mCallbacks.remove(i);
            }
        }
    }

    // ---- transactions ----

    int enqueue(FragmentTransaction transaction, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
        // Returns a counter that starts at 0, where the support library returns -1 unless the
        // transaction was added to the back stack.
        return mNextCommitId++;
    }

    void execNow(FragmentTransaction transaction, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        transaction.run();
    }

    boolean execPendingActions() {
        // A nested call returns false here, where the support library throws
        // IllegalStateException.
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.run();
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            return;
        }
        f.mFragmentManager = this;
        f.mHost = mHost;
        f.mAdded = true;
        mAdded.add(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        if (!mAdded.contains(f)) {
            return;
        }
        moveToState(f, Fragment.INITIALIZING);
        mAdded.remove(f);
        f.mAdded = false;
    }

    // ---- state ----

    void dispatchState(int state) {
        mCurState = state;
        if (state >= Fragment.STARTED) {
            mStateSaved = false;
        }
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
        // Queued transactions are dropped here, unlike the support library, which runs pending
        // transactions before moving fragments down on destroy.
        if (state == Fragment.INITIALIZING) {
            mPending.clear();
            mHandler.removeCallbacks(mExecCommit);
        }
    }

    void moveToState(Fragment f, int newState) {
        if (newState > mCurState) {
            newState = mCurState;
        }
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onAttach((Context) mHost);
                    each(cb -> cb.onFragmentAttached(this, f, mHost));
                    f.performCreate();
                    f.mState = Fragment.CREATED;
                    each(cb -> cb.onFragmentCreated(this, f, null));
                    break;
                case Fragment.CREATED:
                    ViewGroup container = null;
                    if (f.mContainerId != 0) {
                        View found = mHost != null ? mHost.findViewById(f.mContainerId) : null;
                        if (!(found instanceof ViewGroup)) {
                            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                                    + " for fragment " + f);
                        }
                        container = (ViewGroup) found;
                    }
                    f.performCreateView(container);
                    if (f.mView != null) {
                        each(cb -> cb.onFragmentViewCreated(this, f, f.mView, null));
                    }
                    f.performActivityCreated();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    each(cb -> cb.onFragmentActivityCreated(this, f, null));
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.performStart();
                    f.mState = Fragment.STARTED;
                    each(cb -> cb.onFragmentStarted(this, f));
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    f.mState = Fragment.RESUMED;
                    each(cb -> cb.onFragmentResumed(this, f));
                    break;
                default:
                    return;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    f.mState = Fragment.STARTED;
                    each(cb -> cb.onFragmentPaused(this, f));
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    each(cb -> cb.onFragmentStopped(this, f));
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.performDestroyView();
                    f.mState = Fragment.CREATED;
                    each(cb -> cb.onFragmentViewDestroyed(this, f));
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    f.mState = Fragment.INITIALIZING;
                    each(cb -> cb.onFragmentDestroyed(this, f));
                    f.onDetach();
                    each(cb -> cb.onFragmentDetached(this, f));
                    f.mHost = null;
                    f.mFragmentManager = null;
                    break;
                default:
                    return;
            }
        }
    }

    private interface CallbackAction {
        void run(FragmentLifecycleCallbacks cb);
    }

    private void each(CallbackAction action) {
        for (CallbackRecord record : new ArrayList<>(mCallbacks)) {
            action.run(record.callback);
        }
    }

    private static final class CallbackRecord {
        final FragmentLifecycleCallbacks callback;
        final boolean recursive;

        CallbackRecord(FragmentLifecycleCallbacks callback, boolean recursive) {
            this.callback = callback;
            this.recursive = recursive;
        }
    }

    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        }

        public void onFragmentCreated(FragmentManager fm, Fragment f, android.os.Bundle savedInstanceState) {
        }

        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, android.os.Bundle savedInstanceState) {
        }

        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle savedInstanceState) {
        }

        public void onFragmentStarted(FragmentManager fm, Fragment f) {
        }

        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(FragmentManager fm, Fragment f) {
        }

        public void onFragmentStopped(FragmentManager fm, Fragment f) {
        }

        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDetached(FragmentManager fm, Fragment f) {
        }
    }
}
