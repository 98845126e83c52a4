/*
 * Declares the Room database holding the event table and exposes one lazily built instance. The
 * nested holder class builds the database file event.db from BaseApplication.Instance the first
 * time getInstance is called, so BaseApplication.Instance must be set before then.
 */
package com.lorvetor.analysis.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.event.db.EventDao;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public abstract class EventTableDatabase extends RoomDatabase {

    public abstract EventDao getEventDao();

    public static EventTableDatabase getInstance() {
        return EventTableDatabase.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        /**
         * The JVM initializes this holder class only on first access, which makes the build lazy
         * and happen once.
         */
        private static EventTableDatabase instance = Room.databaseBuilder(BaseApplication.Instance, EventTableDatabase.class, "event.db").build();
    }
}
