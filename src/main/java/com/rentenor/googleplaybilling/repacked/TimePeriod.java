/*
 * Reads optional start and end times in milliseconds from JSON. Each stays null when its key is
 * absent, so a missing time differs from zero.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONObject;

public final class TimePeriod {

    private final Long endTimeMillis;
    private final Long startTimeMillis;

    TimePeriod(JSONObject jsonObject) {
        this.startTimeMillis = jsonObject.has("startTimeMillis") ? jsonObject.optLong("startTimeMillis") : null;
        this.endTimeMillis = jsonObject.has("endTimeMillis") ? jsonObject.optLong("endTimeMillis") : null;
    }
}
