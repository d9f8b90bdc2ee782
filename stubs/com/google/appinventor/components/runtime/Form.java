// Stand-in for the App Inventor runtime (not here): a Screen. Its blocks' event handlers are
// what a subclass does in dispatchEvent.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Form extends Activity implements ComponentContainer {
    private static Form activeForm;
    private final List<OnDestroyListener> onDestroyListeners = new ArrayList<>();

    public static Form getActiveForm() {
        return activeForm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeForm = this;
    }

    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }

    public boolean isRepl() {
        return false;
    }

    public void registerForOnDestroy(OnDestroyListener listener) {
        onDestroyListeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OnDestroyListener listener : onDestroyListeners) {
            listener.onDestroy();
        }
    }

    /** Returns whether the Screen handles the event; this one handles none. */
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        return false;
    }
}
