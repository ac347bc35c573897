/*
 * A lazily created singleton that holds one replaceable IDJV delegate. set installs an
 * implementation but ignores null, and get returns the current one, which is null until set has
 * been called.
 */
package com.game.sdk.plugin.gen;

public class DJVGen implements IDJV {

    private DJVGen() {
    }

    private static class SingleInstance {
        /**
         * The holder class is loaded on the first call to getInstance, so the instance is created
         * lazily, and the JVM's class initialization makes that creation thread-safe without
         * locking.
         */
        private static final DJVGen S_ID_GEN = new DJVGen();
    }

    public static final DJVGen getInstance() {
        return SingleInstance.S_ID_GEN;
    }

    public IDJV get() {
        return mDJVGen;
    }

    public void set(IDJV idjv) {
        if (idjv != null) {
            mDJVGen = idjv;
        }
    }

    private IDJV mDJVGen;

}
