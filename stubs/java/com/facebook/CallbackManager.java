// Stand-in for the Facebook SDK: the stand-in LoginManager reports at once, so no activity result is
// ever pending here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result was handled: never, as nothing waits for one. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
