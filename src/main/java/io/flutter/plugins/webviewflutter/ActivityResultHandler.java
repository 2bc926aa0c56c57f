package io.flutter.plugins.webviewflutter;

import android.content.Intent;

/**
 * Handler for activity results.
 */
public interface ActivityResultHandler {

    /**
     * The activity result should be handled if this is true. Otherwise it is false.
     * @param data The Intent delivered with the activity result.
     * @return true if the result should be handled and false otherwise.
     */
    public boolean shouldHandleActivityResult(int requestCode, int resultCode, Intent data);
}
