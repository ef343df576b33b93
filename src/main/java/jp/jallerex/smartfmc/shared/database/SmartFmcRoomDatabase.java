/*
 * Holds a single process-wide Room database, built lazily on the first call and shared by every
 * later caller.
 */
package jp.jallerex.smartfmc.shared.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

public abstract class SmartFmcRoomDatabase extends RoomDatabase {

    public static volatile SmartFmcRoomDatabase instance;

    public static SmartFmcRoomDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (SmartFmcRoomDatabase.class) {
                if (instance == null) {
                    // The application context is used so the cached instance does not keep alive
                    // whichever activity or service made the first call.
                    Context applicationContext = context.getApplicationContext();
                    RoomDatabase.Builder builder = Room.databaseBuilder(applicationContext, SmartFmcRoomDatabase.class, "smartfmc_database");
                    // With no migrations supplied, a schema version change drops and recreates the
                    // tables, losing stored rows.
                    builder.fallbackToDestructiveMigration();
                    builder.allowMainThreadQueries();
                    instance = (SmartFmcRoomDatabase) builder.build();
                }
            }
        }
        return instance;
    }

}
