package lorvivio.com.nsediarioalimentar.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import lorvivio.com.nsediarioalimentar.R;

/**
 * Spinner adapter of the avatars. Each item is a drawable resource id written as a string, and
 * each row, in the list and when chosen, shows that picture.
 */
public class AvatarAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private int layoutResId;

    public AvatarAdapter(Activity activity, int layoutResId, String[] drawableIds) {
        super(activity, layoutResId, drawableIds);
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return criarView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return criarView(position, convertView, parent);
    }

    private View criarView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        ImageView ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
        ivAvatar.setImageResource(Integer.parseInt(getItem(position)));
        return v;
    }
}
