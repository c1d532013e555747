package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's callback manager: no Facebook screen runs here, so it handles no
 * activity result.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
