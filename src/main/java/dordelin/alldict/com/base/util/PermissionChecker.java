package dordelin.alldict.com.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * Whether the permission is granted; where it is not and the context is an activity, the user
     * is asked for it, so that the next try goes through.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only an activity can show the request; from any other context this returns false without
        // asking.
        if (context instanceof Activity) {
            // Uses request code 0. The answer arrives in the activity's callback, not here, so
            // this call still returns false.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);
        }
        return false;
    }
}
