/*
 * Supplies seven grid cells, each inflated from grid_single and showing a drawable, and gives the
 * cell at selectedPosition a blue background. The constructor takes the initial selection from the
 * default shared preferences under the THEME key, falling back to 0. Callers change the selection
 * through setSelectedPosition and must refresh the grid themselves. getItem and getItemId return
 * fixed placeholder values, so only the position identifies a cell.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageAdapter extends BaseAdapter {
    public static final String THEME = "themePicker";
    private Context mContext;
    /**
     * The value -1 matches no cell, but the constructor replaces it with the stored selection.
     */
    private int selectedPosition = -1;

    public ImageAdapter(Context c) {
        mContext = c;

        // The application context is cast to MyApp, so the running application class must be
        // MyApp.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((MyApp) mContext.getApplicationContext());

        setSelectedPosition(sharedPreferences.getInt(THEME, 0));

    }

    public int getCount() {
        // The count follows the thumbnail array, which holds seven entries.
        return mThumbIds.length;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a grid cell for each item and highlight the selected one
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout bgimage;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a freshly inflated cell gets its image set; a recycled convertView keeps the image
        // it already shows.
        if (convertView == null) {

            //if it's not recycled, initialize some attributes
            bgimage = (RelativeLayout) inflater.inflate(R.layout.grid_single, null);
            ImageView imageView = (ImageView) bgimage.findViewById(R.id.grid_image);
            imageView.setImageResource(mThumbIds[position]);
        } else {
            bgimage = (RelativeLayout) convertView;
        }

        // The highlight is recomputed on every call, so a recycled cell that was highlighted loses
        // its background when it lands on another position.
        if (position == selectedPosition) {
            bgimage.setBackgroundColor(Color.parseColor("#33b5e5"));
        } else {
            bgimage.setBackground(null);
        }

        return bgimage;
    }

    // references to our images
    private Integer[] mThumbIds = {
            R.drawable.blank_image, R.drawable.blank_image,
            R.drawable.blank_image, R.drawable.blank_image,
            R.drawable.blank_image, R.drawable.blank_image,
            R.drawable.blank_image
    };
}
