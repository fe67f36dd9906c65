/*
 * Shows a long toast naming the device's screen size bucket and density bucket, for example
 * "Normal-Size xhdpi".
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Toast;

public class SizeDevicesUtil {
    
    public static void showSizeScreenDevice(Activity activity){
        // Getting size for Views Size Small, Normal, Large, X Large
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        String message = "";
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                message = "Small-Size";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                message = "Normal-Size";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                message = "Large-Size";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                message = "XLarge-Size";
                break;
        }

        // Getting size for Pixel Density
        float densidade = activity.getResources().getDisplayMetrics().density;
        // Uses exact equality on density, so only the listed factors add a suffix; a density of
        // 2.625, for example, adds nothing.
        if (densidade == 0.75) {
            message += " ldpi";
        } else if (densidade == 1.0) {
            message += " mdpi";
        } else if (densidade == 1.5) {
            message += " hdpi";
        } else if (densidade == 2.0) {
            message += " xhdpi";
        } else if (densidade == 3.0) {
            message += " xxhdpi";
        } else if (densidade == 4.0) {
            message += " xxxhdpi";
        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
    
    
}
