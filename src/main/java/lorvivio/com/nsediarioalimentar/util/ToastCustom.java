/*
 * Shows a long toast built from the custom_toast layout. Its icon and background are chosen by
 * type ERROR, WARNING or SUCESS, and the message is sized from the text_size dimension.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lorvivio.com.nsediarioalimentar.R;

public class ToastCustom {

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int SUCESS = 3;

    /**
     * A typeToast other than 1, 2 or 3 keeps the icon and background defined in the layout.
     */
    public static void showToast(String message, Activity activity, int typeToast) {
        // Inflated without a parent, because the Toast takes the view through setView.
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast, null);
        ImageView img = (ImageView) layout.findViewById(R.id.iv_toast);
        if(typeToast == ERROR){
            img.setImageResource(R.drawable.ic_error);
            layout.setBackgroundResource(R.drawable.shape_error_toast);
        } else if (typeToast == WARNING){
            img.setImageResource(R.drawable.ic_warning);
            layout.setBackgroundResource(R.drawable.shape_warning_toast);
        } else if (typeToast == SUCESS){
            img.setImageResource(R.drawable.ic_sucess);
            layout.setBackgroundResource(R.drawable.shape_sucess_toast);
        }
        TextView text = (TextView) layout.findViewById(R.id.tv_toast);
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size));
        text.setText(message);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
