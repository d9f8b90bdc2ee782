// Stand-in for the App Inventor runtime (not here): an option that a block takes, as its value.
package com.google.appinventor.components.common;

public interface OptionList<T> {
    T toUnderlyingValue();
}
