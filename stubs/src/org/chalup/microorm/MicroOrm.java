// Stand-in for org.chalup.microorm.MicroOrm (MicroOrm): builds an object from the current Cursor row, filling each
// @Column field (String or int, the types the models use) from its column. Absent or NULL columns leave the field as is.
package org.chalup.microorm;

import android.database.Cursor;

import org.chalup.microorm.annotations.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class MicroOrm {

    public <T> T fromCursor(Cursor cursor, Class<T> klass) {
        try {
            Constructor<T> constructor = klass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> k = klass; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    int index = column == null ? -1 : cursor.getColumnIndex(column.value());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(object, cursor.getString(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(object, cursor.getInt(index));
                    } else {
                        throw new IllegalArgumentException("Unsupported @Column field type " + type + " of " + field);
                    }
                }
            }
            return object;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot fill " + klass.getName() + " from the cursor", e);
        }
    }
}
