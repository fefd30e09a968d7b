// Stand-in for the Facebook SDK (com.facebook): where activities pass their results for the
// Facebook flows. No Facebook activity is ever started here, so no result is ever Facebook's.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook flow; here it never does. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.d("FacebookStub", "onActivityResult " + requestCode + ": not a Facebook result");
                    return false;
                }
            };
        }
    }
}
