// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): an AppCompatActivity that
// loads the root fragment, routes back presses to the top SupportFragment, and pops the stack.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the fragment to the container as the first back-stack entry (named by its class), so
     * afterwards getBackStackEntryCount() is 1.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentStack.add(fm, containerId, (Fragment) toFragment, null, null);
        FragmentStack.runPending(fm);
    }

    /** The newest added fragment of exactly this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** Pops the top entry of the stack. */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentStack.pop(fm);
        FragmentStack.runPending(fm);
    }

    /**
     * Offers the press to the top shown SupportFragment; if it does not handle it, calls
     * onBackPressedSupport().
     */
    @Override
    public void onBackPressed() {
        // Only fragments of the activity's own manager are offered the press, whereas
        // Fragmentation also reaches nested child fragments.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()) {
                if (((SupportFragment) f).onBackPressedSupport()) {
                    return;
                }
                break;
            }
        }
        onBackPressedSupport();
    }

    /** Back press no fragment handled: pops while more than one entry is left, else finishes. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    /** Default animations of the fragments started in this activity. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }
}
