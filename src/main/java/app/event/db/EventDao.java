/*
 * Declares the event store's operations: insert, limited oldest-first reading and deleting by
 * time.
 */
package app.event.db;

import java.util.List;

public interface EventDao {

    void insert(EventEntity eventEntity);

    List<EventEntity> loadEvents(int limit);

    int deleteBefore(long time);

}
