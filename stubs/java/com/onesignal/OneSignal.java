/*
 * Stand-in for the OneSignal push SDK: push can't be reached here, so init does nothing more.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /**
     * The context is ignored here; the SDK uses it.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
