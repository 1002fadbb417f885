// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): a Fragment with stack
// navigation (start/pop/popTo), lazy initialisation, visible/invisible callbacks and back handling,
// built on the androidx FragmentManager of the host activity.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** The host activity, set in onAttach. */
    protected FragmentActivity _mActivity;

    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle lazyInitState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyInitState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchSupportVisible(false);
        } else if (isResumed() && !isRemoving()) {
            dispatchSupportVisible(true);
        }
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(lazyInitState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    /**
     * Called once, the first time the fragment becomes visible (its view is created by then),
     * just before the first onSupportVisible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** The fragment became visible: resumed and not hidden. */
    public void onSupportVisible() {
    }

    /** The fragment stopped being visible: paused, hidden, or covered by a started fragment. */
    public void onSupportInvisible() {
    }

    /** Back press offered by SupportActivity while this is the top fragment; true = handled. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Animations used when this fragment is started and popped. The default is the host
     * SupportActivity's; null when not attached yet, which makes the starter use its host's.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentActivity host = getActivity();
        return host instanceof SupportActivity
                ? ((SupportActivity) host).onCreateFragmentAnimator() : null;
    }

    /** Adds the fragment to this fragment's container, hiding the current top, as a new entry. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /** As start(toFragment); with SINGLETOP nothing happens if the top is already of its class. */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = requireFragmentManager();
        Fragment to = (Fragment) toFragment;
        Fragment top = FragmentStack.top(fm, getId());
        // Fragmentation passes the new fragment's arguments to the existing top through
        // onNewBundle; this stub only returns.
        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            return;
        }
        FragmentStack.add(fm, getId(), to, top, animatorFor(toFragment));
        FragmentStack.runPending(fm);
    }

    /**
     * Starts the fragment like start(toFragment). The request code is not used: the project
     * receives no fragment results.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        start(toFragment);
    }

    /** Pops this fragment, then starts toFragment over the fragment that was below it. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = requireFragmentManager();
        Fragment below = FragmentStack.below(fm, this);
        FragmentStack.popTo(fm, FragmentStack.nameOf(getClass()), true);
        FragmentStack.add(fm, getId(), (Fragment) toFragment, below, animatorFor(toFragment));
        FragmentStack.runPending(fm);
    }

    /** Pops the top entry of the stack. */
    public void pop() {
        FragmentManager fm = requireFragmentManager();
        FragmentStack.pop(fm);
        FragmentStack.runPending(fm);
    }

    /**
     * Pops every fragment above the newest one of the given class, and that one too if
     * includeTargetFragment. Nothing happens when no such fragment is in the stack.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = requireFragmentManager();
        FragmentStack.popTo(fm, FragmentStack.nameOf(targetFragmentClass), includeTargetFragment);
        FragmentStack.runPending(fm);
    }

    private FragmentAnimator animatorFor(ISupportFragment toFragment) {
        FragmentAnimator animator = toFragment instanceof SupportFragment
                ? ((SupportFragment) toFragment).onCreateFragmentAnimator() : null;
        if (animator == null && _mActivity instanceof SupportActivity) {
            animator = ((SupportActivity) _mActivity).onCreateFragmentAnimator();
        }
        return animator;
    }
}
