package com.rentenor.googleplaybilling;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A Screen that records the events it receives, with a bounded wait for the next one. */
public class TestScreen extends Form {
    final List<Object[]> events = new ArrayList<>();
    private int seen;

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        Object[] event = Arrays.copyOf(new Object[] {eventName}, args.length + 1);
        System.arraycopy(args, 0, event, 1, args.length);
        events.add(event);
        return true;
    }

    /** Runs the main loop until the named event comes after the ones already awaited; returns its arguments. */
    Object[] await(String eventName) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            while (seen < events.size()) {
                Object[] event = events.get(seen++);
                if (event[0].equals(eventName)) {
                    return Arrays.copyOfRange(event, 1, event.length);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + eventName + " in " + names());
    }

    /** Runs the main loop briefly and gives the names of all events received. */
    List<String> names() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (Object[] event : events) {
            names.add((String) event[0]);
        }
        return names;
    }
}
