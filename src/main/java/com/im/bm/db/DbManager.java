package com.im.bm.db;

import android.app.Application;

import io.realm.Realm;

/**
 * Entry to the local Realm database. init runs once when the app starts; every getRealm() opens a
 * new Realm instance on the default configuration, which the caller closes when done.
 */
public class DbManager {
    private static DbManager instance;

    private DbManager() {
    }

    public static void init(Application application) {
        Realm.init(application);
        getInstance();
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
