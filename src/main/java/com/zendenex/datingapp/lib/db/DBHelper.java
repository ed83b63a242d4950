package com.zendenex.datingapp.lib.db;

import com.zendenex.datingapp.app.App;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.IOException;

/**
 * The two xUtils databases: the app's own (media, chat, likes) and the area database of places,
 * which TaskManager.StartInitLocalDataSrvice fills from the bundled assets/area.csv. Each is null
 * while it cannot be opened; a new application (a new process state) opens its own.
 */
public class DBHelper {
    private static DbManager db;
    private static DbManager dbCity;
    private static App owner;

    private static DbManager open(DbManager.DaoConfig config) {
        try {
            return x.getDb(config);
        } catch (DbException e) {
            LogUtil.e("database " + config.getDbName(), e);
            return null;
        }
    }

    private static void close(DbManager manager) {
        try {
            if (manager != null) {
                manager.close();
            }
        } catch (IOException e) {
            LogUtil.e("database", e);
        }
    }

    /**
     * A different App instance means the managers belong to an application that is gone. They are
     * closed and reopened for the current one.
     */
    private static void checkOwner() {
        if (owner != App.getInstance()) {
            owner = App.getInstance();
            close(db);
            close(dbCity);
            db = null;
            dbCity = null;
        }
    }

    /**
     * Synchronized so two threads cannot open the same database at once.
     */
    public static synchronized DbManager getInstance() {
        checkOwner();
        // With no App yet, db stays null. A failed open also leaves it null, and the next call
        // tries again.
        if (db == null && owner != null) {
            db = open(new DbManager.DaoConfig().setDbName("datingapp.db").setDbVersion(owner.dbVersionCode));
        }
        return db;
    }

    public static synchronized DbManager getDbCity() {
        checkOwner();
        if (dbCity == null && owner != null) {
            // city.db keeps version 1, unlike the app database, which follows owner.dbVersionCode.
            dbCity = open(new DbManager.DaoConfig().setDbName("city.db").setDbVersion(1));
        }
        return dbCity;
    }
}
