// Small working replacement for afinal's TableInfo: the table an entity class maps to (name, id
// column, value columns), cached per class, and whether its table has been checked to exist.
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {

    private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private final String tableName;
    private Field id;
    private final List<Field> columns = new ArrayList<Field>();
    private boolean checkDatabese;

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        tableName = table != null ? table.name() : clazz.getName().replace('.', '_').replace('$', '_');
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isColumnType(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                // Here only a field named id or _id becomes the id, and an entity without one
                // keeps a null id; afinal's TableInfo.get also takes a field marked @Id and throws
                // a DbException when it finds no id field.
                if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    id = field;
                } else {
                    columns.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = tables.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            tables.put(clazz, info);
        }
        return info;
    }

    static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class;
    }

    public String getTableName() {
        return tableName;
    }

    /** The id field, or null when the entity has none. */
    public Field getId() {
        return id;
    }

    public List<Field> getColumns() {
        return columns;
    }

    public boolean isCheckDatabese() {
        return checkDatabese;
    }

    public void setCheckDatabese(boolean checkDatabese) {
        this.checkDatabese = checkDatabese;
    }
}
