/*
 * Passes analytics calls through to AnalysisDb. Logged events have their parameter string parsed
 * by EventParams, and stored events are fetched or deleted asynchronously.
 */
package com.lanrilin.fff;

import analysis.AnalysisDb;

import util.EventParams;

public class FFAnalysisWrapper {
    public static void logEvent(String event) {
        // Logs the event with no parameters by passing null to EventParams.parse.
        logEvent(event, null);
    }

    public static void logEvent(String event, String params) {
        AnalysisDb.logEvent(event, EventParams.parse(params));
    }

    public static void getEventFromDbAsync(int maxCount) {
        AnalysisDb.getEventFromDbAsync(maxCount);
    }

    public static void deleteEventInDbAsync(String events) {
        AnalysisDb.deleteEventInDbAsync(events);
    }
}
