package com.jd.jalvadex.core.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * The app's entity store on afinal's FinalDb. Callers hold no Context, so the database is opened
 * with the running application, found through ActivityThread.
 */
public class CoreDB {

    private static String db_name = "afinal.db";

    public static void init(String dbName) {
        db_name = dbName;
    }

    public static String getDb_name() {
        return db_name;
    }

    protected static FinalDb db() {
        return FinalDb.create(application(), db_name);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static <T> List<T> findAll(Class<T> clazz) {
        return db().findAll(clazz);
    }

    public static void save(Object entity) {
        db().save(entity);
    }

    public static void delete(Object entity) {
        db().delete(entity);
    }

    public static void dropTable(Class<?> clazz) {
        db().dropTable(clazz);
    }
}
