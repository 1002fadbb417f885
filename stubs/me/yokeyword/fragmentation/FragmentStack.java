// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): back-stack operations shared
// by SupportActivity and SupportFragment (package-private helper of the stand-in).
package me.yokeyword.fragmentation;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

final class FragmentStack {
    private static final String TAG = "Fragmentation";

    private FragmentStack() {
    }

    /** Every fragment enters with its class name as tag and as back-stack entry name. */
    static String nameOf(Class<?> cls) {
        return cls.getName();
    }

    // add/pop/popTo only queue their operation; runPending(fm) runs the queue.

    /**
     * Adds {@code to} to the container over {@code hide} (hidden, may be null) as one back-stack
     * entry, so popping the entry removes {@code to} and shows {@code hide} again. Reordering is
     * allowed so that operations run together settle first: a fragment shown and removed by the
     * same pop, or shown and hidden again by startWithPop, gets no visible/invisible callbacks.
     */
    static void add(FragmentManager fm, int containerId, Fragment to, Fragment hide,
                    FragmentAnimator animator) {
        String name = nameOf(to.getClass());
        FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
        ft.add(containerId, to, name);
        if (hide != null) {
            ft.hide(hide);
        }
        ft.addToBackStack(name);
        ft.setReorderingAllowed(true);
        log("start " + name + (hide != null ? " over " + hide.getClass().getName() : ""));
        ft.commit();
    }

    /** Pops the top back-stack entry. */
    static void pop(FragmentManager fm) {
        log("pop");
        fm.popBackStack();
    }

    /** Pops every entry above the newest entry named {@code name}, and that entry too if inclusive. */
    static void popTo(FragmentManager fm, String name, boolean inclusive) {
        log("popTo " + name + (inclusive ? " (inclusive)" : ""));
        fm.popBackStack(name, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** The newest fragment still added to the container, or null. */
    static Fragment top(FragmentManager fm, int containerId) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getId() == containerId && !f.isRemoving()) {
                return f;
            }
        }
        return null;
    }

    /** The fragment added to the same container just before {@code self}, or null. */
    static Fragment below(FragmentManager fm, Fragment self) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.indexOf(self) - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getId() == self.getId() && !f.isRemoving()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Runs the queued operations now so they are done when the call returns. Called from a
     * lifecycle callback the manager is dispatching (for example onSupportVisible), the manager
     * refuses; the queued operation then runs as soon as that dispatch ends.
     */
    static void runPending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            if (msg == null || !msg.contains("already executing")) {
                throw e;
            }
            log("deferred: the fragment manager is executing transactions");
        }
    }

    private static void log(String msg) {
        if (Fragmentation.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
