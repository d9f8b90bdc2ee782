/*
 * Exposes one final, initially empty HashSet whose contents stay mutable.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.HashSet;
import java.util.Set;

public final class HashSetHolder {

    public final Set categories = new HashSet();

}
