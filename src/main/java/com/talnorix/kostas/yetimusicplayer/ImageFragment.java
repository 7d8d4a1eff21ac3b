/*
 * Fills its area with a single ImageView that shows the current song's album art. onCreate reads
 * the "cursong" string array from the arguments, and its first element is the media ID.
 * onCreateView builds the layout and calls setUiArt. setUiArt waits for the first pre-draw pass so
 * the view has a measured size. Picasso then loads the art into the view, resized to that size,
 * with a placeholder shown while loading.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment {

    private String[] cursong;
    private static final String TAG = "MyActivity";
    private ImageView fragimage;
    private View rootview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must exist and hold a "cursong" array, because element 0 is parsed as a
        // long in setUiArt.
        cursong = getArguments().getStringArray("cursong");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout myLayout = new LinearLayout(getActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT in both directions, the image takes the full size the parent gives the
        // layout.
        fragimage = new ImageView(getActivity());
        fragimage.setLayoutParams(lp);

        myLayout.addView(fragimage);

        setUiArt();

        return myLayout;
    }

    public void setUiArt() {


        // Measured sizes are still zero before layout, so the load waits for the first pre-draw
        // callback.
        fragimage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the load run once; otherwise every redraw
                // would start a new request.
                fragimage.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = fragimage.getMeasuredHeight();
                int width = fragimage.getMeasuredWidth();

                try {
                    if (fragimage != null) {
                        // album art of the current song, sized to the measured view
                        Uri uri = ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"),
                                Long.parseLong(cursong[0]));

                        // Appends the parsed ID to the media store album-art base URI, so an ID of
                        // "42" loads that album's art. centerCrop fills the measured box without
                        // distortion.
                        Picasso.get().load(uri).resize(fragimage.getMeasuredWidth(), fragimage.getMeasuredHeight()).placeholder(R.drawable.album_normal).centerCrop().into(fragimage);
                    }
                } catch (Exception e) {
                    // A missing element or a non-numeric ID is caught here and printed, and the
                    // view keeps whatever it showed before.
                    e.printStackTrace();
                }
                // Returning true lets the current frame draw.
                return true;
            }

        });
    }
}
