/*
 * Gathers permission name strings as constants so code refers to them without repeating the
 * literal text.
 */
package jp.gartelor.location.amlocation;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "jp.gartelor.location.amlocation.permission.MAPS_RECEIVE";

        public static final java.lang.String CONTROL_LOCATION_UPDATES = "android.permission.CONTROL_LOCATION_UPDATES";
    }
}
