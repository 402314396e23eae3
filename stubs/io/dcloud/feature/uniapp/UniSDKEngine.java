/*
 * Stand-in for the uni-app engine: only the base class of its native modules. The engine sets
 * mUniSDKInstance on each module it creates, and calls destroy() when the page goes.
 */
package io.dcloud.feature.uniapp;

public class UniSDKEngine {

    public abstract static class DestroyableUniModule {
        public AbsSDKInstance mUniSDKInstance;

        public abstract void destroy();
    }
}
