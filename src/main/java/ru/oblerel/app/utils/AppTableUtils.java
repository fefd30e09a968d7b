/*
 * Keeps ORMLite tables in step with their entity classes. A table is probed with a query that
 * names every annotated column, and if the database rejects the query, the table is dropped and
 * recreated. dropTableIsNotValid ties these two steps together, so recreating a table discards its
 * rows.
 */
package ru.oblerel.app.utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class AppTableUtils {
    private static MyLog L = new MyLog(AppTableUtils.class.getSimpleName());

    private AppTableUtils() { }

    /**
     * Drops the table (if it exists) and creates it again.
     */

    public static <E> boolean dropAndCreateTable(Class<E> classTable,
            ConnectionSource connectionSource) {
        // Only a failed create makes the result false; a failed drop is logged and ignored,
        // because the drop is already told to tolerate a missing table.
        boolean result = true;
        try {
            TableUtils.dropTable(connectionSource, classTable, true);
        } catch (SQLException e) {
            L.e(e, false);
        }
        try {
            TableUtils.createTable(connectionSource, classTable);
        } catch (SQLException e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    /**
     * Table doesn't contains some field, db hasn't actual table version. We
     * must drop and create new table.
     */

    public static <E> boolean dropTableIsNotValid(Class<E> classTable, Dao<E,
            Integer> iDao, ConnectionSource connectionSource) {
        boolean isValid = isValidTable(classTable, iDao);
        L.d("table ", classTable.getSimpleName(), " isValid=", isValid);
        // A stale table loses all its rows here, because it is rebuilt empty rather than altered.
        if (!isValid) {
            return dropAndCreateTable(classTable, connectionSource);
        }
        return true;
    }

    /**
     * Only fields declared directly on the class are checked; inherited fields are not included.
     */
    public static <E> boolean isValidTable(Class<E> classTable, Dao<E, ?> iDao) {
        boolean format = true;
        Field[] fields = classTable.getDeclaredFields();
        Map <String, Object> fieldValues = new HashMap<String, Object>();
        for (Field field: fields) {
            if (field.getAnnotation(DatabaseField.class) != null) {
                // The placeholder is Integer 1, or false for a primitive boolean, whose type name
                // is exactly "boolean"; a Boolean wrapper field still gets 1.
                Object val = 1;
                if (field.getType().getName().equals("boolean")) {
                    val = false;
                }
                fieldValues.put(field.getName(), val);
                L.v("fieldValues.put:", field.getName());
            }
        }
        try {
            L.i("fieldValues=", fieldValues);
            // The rows returned do not matter; an SQLException, such as one for an unknown column,
            // is what marks the table invalid.
            iDao.queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            format = false;
            L.e(e, true);
        }
        return format;
    }
}
