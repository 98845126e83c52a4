package analysis;

import android.os.Bundle;

import com.lorvetor.analysis.db.EventTableDatabase;

import app.event.db.EventDao;
import app.event.db.EventEntity;

import logging.AppLogger;

import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import util.TaskExecutor;

/**
 * The game's analytics queue in event.db: JS logs events, later fetches the oldest ones to upload,
 * then deletes what it uploaded. Room refuses the main thread, so every call runs on
 * TaskExecutor.executor.
 */
public class AnalysisDb {
    /** The JS event that carries the fetched rows: [{"time_index":..,"data_json":".."}], oldest first. */
    public static final String JS_EVENT_ON_GET_EVENT_FROM_DB = "FFEvent.OnGetEventFromDb";

    /**
     * The last time_index handed out, guarded by nextTimeIndex's lock.
     */
    private static long lastTimeIndex;

    private static EventDao dao() {
        return EventTableDatabase.getInstance().getEventDao();
    }

    /**
     * time_index is the event's time in ms, moved on by 1 ms when two events share a millisecond,
     * since the insert replaces a row with the same time_index.
     */
    private static synchronized long nextTimeIndex() {
        // Example: two events in ms 1000 get 1000 and 1001. A clock set back still moves on from
        // the last index.
        lastTimeIndex = Math.max(lastTimeIndex + 1, System.currentTimeMillis());
        return lastTimeIndex;
    }

    /** Stores {"event":name,"params":{..},"time":ms} as one row. */
    public static void logEvent(String event, Bundle params) {
        final long time = nextTimeIndex();
        Json.ObjectBuilder paramsJson = Json.newObject();
        for (String key : params.keySet()) {
            // JSONObject.wrap turns nested arrays and collections into JSON. A value it can't wrap
            // becomes null.
            paramsJson.put(key, JSONObject.wrap(params.get(key)));
        }
        final EventEntity entity = new EventEntity();
        entity.setTimeIndex(time);
        entity.setDataJson(Json.newObject().put("event", event).put("params", paramsJson.build())
                .put("time", time).build().toString());
        // The index is taken on the caller's thread, so events keep the order they were logged in
        // even though the inserts run later.
        TaskExecutor.executor.execute(() -> dao().insert(entity));
    }

    /** Sends the oldest rows, at most maxCount, to JS; an empty table sends an empty array. */
    public static void getEventFromDbAsync(final int maxCount) {
        TaskExecutor.executor.execute(() -> {
            List<EventEntity> events = dao().loadEvents(maxCount);
            JSONArray array = new JSONArray();
            for (EventEntity entity : events) {
                array.put(Json.newObject().put("time_index", entity.getTimeIndex())
                        .put("data_json", entity.getDataJson()).build());
            }
            JsApi.callBackEvent(JS_EVENT_ON_GET_EVENT_FROM_DB, array);
        });
    }

    /**
     * events is the array JS got from getEventFromDbAsync (or a bare time_index): the rows up to its
     * largest time_index are deleted. Text that is neither leaves the table as it is.
     */
    public static void deleteEventInDbAsync(final String events) {
        TaskExecutor.executor.execute(() -> {
            // An empty array leaves Long.MIN_VALUE as the bound passed to deleteBefore.
            long maxTimeIndex = Long.MIN_VALUE;
            try {
                String text = events == null ? "" : events.trim();
                if (text.startsWith("[")) {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        // The largest index is used, not the last one, so the order of the array
                        // doesn't matter.
                        maxTimeIndex = Math.max(maxTimeIndex, array.getJSONObject(i).getLong("time_index"));
                    }
                } else {
                    // A bare number. "" or any other text throws NumberFormatException, and
                    // nothing is deleted.
                    maxTimeIndex = Long.parseLong(text);
                }
            } catch (JSONException | NumberFormatException e) {
                AppLogger.warn("deleteEventInDbAsync: bad events %s", events);
                return;
            }
            dao().deleteBefore(maxTimeIndex);
        });
    }
}
