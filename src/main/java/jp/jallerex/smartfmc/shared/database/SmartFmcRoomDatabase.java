package jp.jallerex.smartfmc.shared.database;

import a.q.i;

import android.content.Context;

public abstract class SmartFmcRoomDatabase extends i {

    public static SmartFmcRoomDatabase instance;

    public static SmartFmcRoomDatabase getInstance(Context context) {
        // Checked again under the lock so two threads that both saw null cannot each build a
        // database.
        if (instance == null) {
            synchronized (SmartFmcRoomDatabase.class) {
                if (instance == null) {
                    // The application context is kept so the shared instance does not hold the
                    // caller's short-lived context.
                    Context applicationContext = context.getApplicationContext();
                    i.a_2 builder = new i.a_2<>(applicationContext, SmartFmcRoomDatabase.class, "smartfmc_database");
                    builder.h = false;
                    builder.i_2 = true;
                    instance = (SmartFmcRoomDatabase) builder.a();
                }
            }
        }
        return instance;
    }

}
