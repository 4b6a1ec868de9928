// Stand-in for Facebook Login (a sign-in service): routes activity results to the login button
// that asked for them.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Unlike Facebook's interface, this stub adds register; a later handler for one request code
 * replaces the earlier.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    void register(int requestCode, ResultHandler handler);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                final SparseArray<ResultHandler> handlers = new SparseArray<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    if (handler == null) return false;
                    handler.onResult(resultCode, data);
                    return true;
                }

                @Override
                public void register(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
