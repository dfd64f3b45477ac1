// Stand-in for easypermissions (pub.devrel.easypermissions); the served 3.x is built on androidx, which this support-library app does not use.
// Marks a method EasyPermissions.onRequestPermissionsResult runs again once every permission of the
// request code given here is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
