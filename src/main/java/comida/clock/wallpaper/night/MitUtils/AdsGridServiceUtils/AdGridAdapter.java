/*
 * Binds each AdApp to a grid cell. It reuses or inflates the item layout, writes the name, then
 * queues an icon download on AppController's shared Volley queue and sets the bitmap when it
 * arrives.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import comida.clock.wallpaper.night.R;

import java.util.ArrayList;

/**
 * Fills one grid item (icon and name) for each promoted app; the icon is fetched from its URL.
 */
public class AdGridAdapter extends ArrayAdapter<AdApp> {
    private Activity activity;
    private int layoutId;

    public AdGridAdapter(Activity activity, int layoutId, ArrayList<AdApp> apps) {
        super(activity, layoutId, apps);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid offers no recycled cell; false leaves the new view
        // unattached, with parent giving only its layout parameters.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        final ImageView icon = convertView.findViewById(R.id.ads_icon);
        AdApp app = getItem(position);
        ((TextView) convertView.findViewById(R.id.ads_name)).setText(app.getName());
        // Max width and height of 0 keep the icon at its own size. With a null error listener, a
        // failed download leaves the ImageView as it was. Volley delivers onResponse on the main
        // thread, so the view can be set there.
        AppController.getInstance().addToRequestQueue(new ImageRequest(app.getIconUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        return convertView;
    }
}
