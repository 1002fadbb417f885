// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the fragment type the
// navigation calls take, and the launch modes of start(fragment, launchMode).
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Always adds the started fragment on top. */
    int STANDARD = 0;
    /** Does nothing when the top fragment of the container is already of the started class. */
    int SINGLETOP = 1;
}
