// Small working replacement for afinal's FinalActivity: injects the views of @ViewInject fields.
package net.tsz.afinal;

import android.app.Activity;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

public class FinalActivity {

    /**
     * Sets every field of the activity's classes that carries @ViewInject to the view with its
     * id, looked up in the content already set.
     */
    public static void initInjectedView(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.id()));
                } catch (Exception e) {
                    throw new RuntimeException("ViewInject " + field.getName(), e);
                }
            }
        }
    }
}
