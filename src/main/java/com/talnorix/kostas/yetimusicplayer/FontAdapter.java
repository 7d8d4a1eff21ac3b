/*
 * Lists three fixed fonts, each row previewing its own typeface, and highlights the chosen one.
 * The selection starts from the saved "fontPicker" preference and changes through
 * setSelectedPosition, and getView compares it with each row's position.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = "MyActivity";
    private Typeface tf1;
    private Typeface tf2;
    private Typeface tf3;
    private int[] fonts = null;
    private LayoutInflater fontInf;
    private Context myC;
    /**
     * -1 matches no row, so nothing would be highlighted; the constructor replaces it with the
     * saved choice, or 0 when none is saved.
     */
    private int selectedPosition = -1;

    public FontAdapter(Context c, int[] nFonts){
        fonts = nFonts;
        fontInf=LayoutInflater.from(c);
        myC = c;
        tf1 = ResourcesCompat.getFont(c,R.font.caviardreams);
        tf2 = ResourcesCompat.getFont(c,R.font.droidsans);
        tf3 = ResourcesCompat.getFont(c,R.font.roboto_regular);
        setSelectedPosition(PreferenceManager.getDefaultSharedPreferences((MyApp)c.getApplicationContext()).getInt("fontPicker",0));

    }
    /**
     * Only stores the index; the highlight moves when the list redraws its rows, so the list must
     * be refreshed after a change.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getCount() {
        // Fixed at three, one row per typeface loaded in the constructor, with positions 0 to 2
        // mapping to them in that order.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused.
        LinearLayout fontLay = (LinearLayout) fontInf.inflate (R.layout.font, parent, false);
        TextView FontView = (TextView) fontLay.findViewById(R.id.fontText);
        if(position == 0){
            FontView.setTypeface(tf1);
            FontView.setText("Caviar Dreams");
        }
        else if(position==1){
            FontView.setTypeface(tf2);
            FontView.setText("Droid Sans");
        }
        else if(position==2){
            FontView.setTypeface(tf3);
            FontView.setText("Roboto Regular");
        }
        // Rows that are not selected get no background at all, which also clears any background
        // the layout defines.
        if(position == selectedPosition) {
            fontLay.setBackgroundColor(Color.parseColor("#33b5e5"));
        }else{
            fontLay.setBackground(null);
        }
        fontLay.setTag(position);
        return fontLay;

    }

}
