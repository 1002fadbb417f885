// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the started fragment fades in
// and, on pop, fades out; the fragment beneath does not animate (the framework has no vertical
// slide animations).
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out);
    }
}
