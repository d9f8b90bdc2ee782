// Stand-in for the App Inventor runtime (not here): told when its Screen is destroyed.
package com.google.appinventor.components.runtime;

public interface OnDestroyListener {
    void onDestroy();
}
