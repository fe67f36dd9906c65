/*
 * Decodes image resources at a reduced size to save memory. The first decode only fills in the
 * image's dimensions; from them calculateInSampleSize picks a power-of-two factor, and the second
 * decode loads pixels at that scale.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes the drawable scaled down by a power of two, keeping both sides at least the asked
     * size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // Primeiro lê só as dimensões da imagem.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image that is no larger than the request on either side keeps factor 1, so it is
        // never scaled up.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // The factor doubles while halving once more would still leave both sides at or above
            // the request. For example, 2000x1500 asked at 500x500 has halves 1000x750: factor 1
            // passes, at 2 the height is 375 < 500, so 2 is returned and the image decodes at
            // 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
