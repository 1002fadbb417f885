// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): horizontal transitions made
// of the framework's slide animations (the framework has slide-in-from-left / slide-out-to-right only).
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        // Enters from the left, whereas Fragmentation's horizontal animator enters from the right.
        super(android.R.anim.slide_in_left, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
