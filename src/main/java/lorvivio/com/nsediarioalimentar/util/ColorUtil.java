/*
 * Maps a colour code string to the text colour used over it, which is either black or white.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.graphics.Color;

public class ColorUtil {

    public static int getColorTextView(String color){

        // No match returns Color.WHITE.
        int colorResource = Color.WHITE;
        // Matching is exact and case-sensitive, so lowercase or unlisted codes get the white
        // default. Only the first three codes change the result to black, because every other
        // listed code also yields white. A null colour throws NullPointerException in the string
        // switch.
        switch (color){
            case "#D0EA2B":
                colorResource = Color.BLACK;
                break;
            case "#FEFE33":
                colorResource = Color.BLACK;
                break;
            case "#FFFFFF":
                colorResource = Color.BLACK;
                break;
            case "#8601AF":
                colorResource = Color.WHITE;
                break;
            case "#3D01A4":
                colorResource = Color.WHITE;
                break;
            case "#0247FE":
                colorResource = Color.WHITE;
                break;
            case "#0392CE":
                colorResource = Color.WHITE;
                break;
            case "#66B032":
                colorResource = Color.WHITE;
                break;
            case "#00A368":
                colorResource = Color.WHITE;
                break;
            case "#FABC02":
                colorResource = Color.WHITE;
                break;
            case "#FB9902":
                colorResource = Color.WHITE;
                break;
            case "#FD5308":
                colorResource = Color.WHITE;
                break;
            case "#FE2712":
                colorResource = Color.WHITE;
                break;
            case "#A7194B":
                colorResource = Color.WHITE;
                break;
            case "#C40233":
                colorResource = Color.WHITE;
                break;
            case "#000000":
                colorResource = Color.WHITE;
                break;
        }

        return colorResource;
    }

}
