package com.zendenex.datingapp.lib.db;

import com.zendenex.datingapp.app.App;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The two xUtils databases: the app's own (media, chat, likes) and the area database of places,
 * which TaskManager.StartInitLocalDataSrvice fills from the bundled assets/area.csv. Each is null
 * while it cannot be opened.
 */
public class DBHelper {
    private static DbManager db;
    private static DbManager dbCity;

    private static DbManager open(DbManager.DaoConfig config) {
        try {
            return x.getDb(config);
        } catch (DbException e) {
            LogUtil.e("database " + config.getDbName(), e);
            return null;
        }
    }

    public static synchronized DbManager getInstance() {
        if (db == null && App.getInstance() != null) {
            db = open(new DbManager.DaoConfig().setDbName("datingapp.db").setDbVersion(App.getInstance().dbVersionCode));
        }
        return db;
    }

    public static synchronized DbManager getDbCity() {
        if (dbCity == null && App.getInstance() != null) {
            dbCity = open(new DbManager.DaoConfig().setDbName("city.db").setDbVersion(1));
        }
        return dbCity;
    }
}
