// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the four animation
// resources of a fragment transaction (0 = none), applied with setCustomAnimations.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    private final int enter;
    private final int exit;
    private final int popEnter;
    private final int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /** The started fragment entering. */
    public int getEnter() {
        return enter;
    }

    /** The covered fragment being hidden. */
    public int getExit() {
        return exit;
    }

    /** The covered fragment shown again on pop. */
    public int getPopEnter() {
        return popEnter;
    }

    /** The started fragment leaving on pop. */
    public int getPopExit() {
        return popExit;
    }
}
