// Stand-in for afinal's ViewInject: marks an activity field that FinalActivity fills with findViewById(id),
// and names the activity's public method (taking a View) to run on a click.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";
}
