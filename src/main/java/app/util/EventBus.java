/*
 * Keeps one process-wide list of fragments in the order they registered, with count set to the
 * list's size after every change.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * The stack of shown fragments, the top one last.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    public final ArrayList<BaseFragment> stack = new ArrayList<>();
    public int count;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(BaseFragment fragment) {
        stack.add(fragment);
        count = stack.size();
    }

    public void unregister(BaseFragment fragment) {
        stack.remove(fragment);
        count = stack.size();
    }

    /**
     * Drops the fragments shown by the given activity.
     */
    public void clearStack(Activity activity) {
        // Walks from the end so that removing index i does not shift the entries still to visit;
        // fragments with no activity are dropped too.
        for (int i = count - 1; i >= 0; i--) {
            final BaseFragment fragment = stack.get(i);
            if (fragment.getActivity() == null || fragment.getActivity() == activity) {
                stack.remove(i);
            }
        }
        count = stack.size();
    }
}
