// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the global configuration
// holder. The stand-in draws no stack view; the debug flag turns on logging of its transactions.
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static volatile Fragmentation installed;

    private final int stackViewMode;
    private final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** True once install() ran with debug(true). */
    static boolean isDebug() {
        Fragmentation f = installed;
        return f != null && f.debug;
    }

    public static class FragmentationBuilder {
        private int stackViewMode;
        private boolean debug;

        /** 0 = no stack view (the only mode the stand-in has; the value is only kept). */
        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Makes this configuration the global one and returns it. */
        public Fragmentation install() {
            installed = new Fragmentation(this);
            return installed;
        }
    }
}
