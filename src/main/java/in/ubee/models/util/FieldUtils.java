/*
 * Collects the fields declared by a class and each of its superclasses up to Object, subclass
 * fields first, and makes each one accessible before returning them.
 */
package in.ubee.models.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FieldUtils {

    private FieldUtils() {
    }

    /**
     * The fields a class declares and inherits, private ones included, made accessible.
     */
    public static Field[] getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Static fields are included; fields of Object are skipped.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Collections.addAll(fields, c.getDeclaredFields());
        }
        for (Field field : fields) {
            field.setAccessible(true);
        }
        return fields.toArray(new Field[fields.size()]);
    }
}
