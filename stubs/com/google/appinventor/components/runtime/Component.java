// Stand-in for the App Inventor runtime (not here): what every component is.
package com.google.appinventor.components.runtime;

public interface Component {
}
