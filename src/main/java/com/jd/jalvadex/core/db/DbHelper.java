package com.jd.jalvadex.core.db;

import java.util.List;

/**
 * CoreDB with the where-clause queries; the database is the same one.
 */
public class DbHelper extends CoreDB {

    public static void open(String dbName) {
        init(dbName);
    }

    public static void deleteAll(Class<?> clazz) {
        db().deleteAll(clazz);
    }

    public static void deleteByWhere(Class<?> clazz, String where) {
        db().deleteByWhere(clazz, where);
    }

    public static <T> List<T> findByWhere(Class<T> clazz, String where) {
        return db().findAllByWhere(clazz, where);
    }
}
