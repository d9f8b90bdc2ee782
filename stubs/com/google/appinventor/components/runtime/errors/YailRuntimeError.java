// Stand-in for the App Inventor runtime (not here): the error a block reports to the Screen,
// with the block's name as its type.
package com.google.appinventor.components.runtime.errors;

public class YailRuntimeError extends RuntimeException {
    public YailRuntimeError(String message, String errorType) {
        super(errorType + ": " + message);
    }
}
