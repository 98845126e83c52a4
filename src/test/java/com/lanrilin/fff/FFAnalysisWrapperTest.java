/*
 * Tests the analysis wrapper's event store end to end on Robolectric. logEvent writes rows through
 * the background pool, getEventFromDbAsync reads the oldest rows and hands them to JS as a Base64
 * JSON array, and deleteEventInDbAsync removes the rows named by that same array. Each test starts
 * from an empty table and an empty list of evaluated scripts. Every check first waits for the pool
 * to go idle, because the wrapper's database work runs asynchronously.
 */
package com.lanrilin.fff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.event.db.EventEntity;

import com.lorvetor.analysis.db.EventTableDatabase;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class FFAnalysisWrapperTest {
    /**
     * Matches the single script the fetch sends, with group 1 holding the Base64 payload between
     * the quotes; because matches() is used, the whole script must have exactly this shape.
     */
    private static final Pattern EVENT =
            Pattern.compile("jsapi\\.callBackEvent\\(\"FFEvent\\.OnGetEventFromDb\", \"(.*)\"\\);");

    @Before
    public void launch() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        // Clearing runs on the same pool the wrapper uses, and get() blocks until it finishes, so
        // no test sees rows left by an earlier one.
        TaskExecutor.executor.submit(() -> EventTableDatabase.getInstance().clearAllTables()).get();
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    /** Waits until the pool has been idle for a few checks in a row (a handed-off task shows late). */
    private static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        // The sleep is the loop's update step, so checks are 10 ms apart; a busy reading resets
        // the count, so three idle readings in a row take at least 30 ms.
        for (int idle = 0; idle < 3; Thread.sleep(10)) {
            // Idle means no task is running and every submitted task is counted as completed; a
            // task submitted between the two reads makes them differ and restarts the count.
            idle = pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == pool.getTaskCount() ? idle + 1 : 0;
        }
    }

    private static List<EventEntity> rows() throws Exception {
        awaitBackground();
        // The limit of 100 is above any count these tests write, so all rows come back, in the
        // order the asserts rely on: oldest first.
        return TaskExecutor.executor.submit(
                () -> EventTableDatabase.getInstance().getEventDao().loadEvents(100)).get();
    }

    /** The rows JS received through FFEvent.OnGetEventFromDb. */
    private static JSONArray fetched(int maxCount) throws Exception {
        FFAnalysisWrapper.getEventFromDbAsync(maxCount);
        List<String> scripts = List.of();
        // Retries for up to 5 s because the reply may come only after pool work and a main-thread
        // post; idling the main looper runs any such post before the drain.
        for (long end = System.currentTimeMillis() + 5000; scripts.isEmpty() && System.currentTimeMillis() < end; ) {
            awaitBackground();
            shadowOf(Looper.getMainLooper()).idle();
            scripts = Cocos2dxJavascriptJavaBridge.drainEvaluated();
        }
        assertEquals(1, scripts.size());
        Matcher m = EVENT.matcher(scripts.get(0));
        assertTrue(scripts.get(0), m.matches());
        return new JSONArray(new String(Base64.decode(m.group(1), Base64.NO_WRAP)));
    }

    private static void log3() {
        FFAnalysisWrapper.logEvent("a");
        FFAnalysisWrapper.logEvent("b");
        FFAnalysisWrapper.logEvent("c");
    }

    @Test
    public void logEventStoresOneRowEachWithTimeAndData() throws Exception {
        long before = System.currentTimeMillis();
        FFAnalysisWrapper.logEvent("open");
        FFAnalysisWrapper.logEvent("level_up", "{\"lv\":3,\"hero\":\"kay\"}");

        List<EventEntity> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getTimeIndex() >= before);
        assertTrue(rows.get(1).getTimeIndex() > rows.get(0).getTimeIndex());
        JSONObject open = new JSONObject(rows.get(0).getDataJson());
        assertEquals("open", open.getString("event"));
        // A logEvent call without params still stores a params key, holding an empty object.
        assertEquals(0, open.getJSONObject("params").length());
        JSONObject levelUp = new JSONObject(rows.get(1).getDataJson());
        assertEquals("level_up", levelUp.getString("event"));
        assertEquals(3, levelUp.getJSONObject("params").getInt("lv"));
        assertEquals("kay", levelUp.getJSONObject("params").getString("hero"));
        assertEquals(rows.get(1).getTimeIndex(), levelUp.getLong("time"));
    }

    @Test
    public void getEventFromDbAsyncSendsOldestRowsToJs() throws Exception {
        log3();
        List<EventEntity> rows = rows();

        JSONArray events = fetched(2);
        assertEquals(2, events.length());
        assertEquals(rows.get(0).getTimeIndex(), events.getJSONObject(0).getLong("time_index"));
        assertEquals(rows.get(1).getDataJson(), events.getJSONObject(1).getString("data_json"));
    }

    @Test
    public void deleteEventInDbAsyncRemovesTheNamedRowsOnly() throws Exception {
        log3();
        rows();
        // The delete input is the very array JS received, so delete accepts rows in the
        // time_index/data_json form the fetch sends.
        FFAnalysisWrapper.deleteEventInDbAsync(fetched(2).toString());

        List<EventEntity> left = rows();
        assertEquals(1, left.size());
        assertEquals("c", new JSONObject(left.get(0).getDataJson()).getString("event"));
    }

    @Test
    public void malformedInputAndEmptyTableTakeTheirPaths() throws Exception {
        assertEquals(0, fetched(10).length());

        // Unparseable params still store the event with empty params, and a delete argument that
        // is not an event array removes nothing, as the row count of one shows.
        FFAnalysisWrapper.logEvent("bad", "{lv:");
        FFAnalysisWrapper.deleteEventInDbAsync("not events");
        List<EventEntity> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(0, new JSONObject(rows.get(0).getDataJson()).getJSONObject("params").length());
    }
}
