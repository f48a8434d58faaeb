// Stand-in for afinal's FinalActivity: after setContentView it fills the @ViewInject fields of the class
// hierarchy and wires their click methods.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Only setContentView(int) injects views here; afinal's FinalActivity also injects after
 * setContentView(View) and setContentView(View, LayoutParams).
 */
public class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectViews();
    }

    private void injectViews() {
        // Also fills annotated fields declared in superclasses, where afinal's FinalActivity reads
        // only the activity class's own declared fields.
        for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (view != null && !inject.click().isEmpty()) {
                    view.setOnClickListener(clickMethod(inject.click()));
                }
            }
        }
    }

    private View.OnClickListener clickMethod(String name) {
        final Method method;
        try {
            method = getClass().getMethod(name, View.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("no public " + name + "(View) on " + getClass().getName(), e);
        }
        return v -> {
            try {
                method.invoke(FinalActivity.this, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
        };
    }
}
