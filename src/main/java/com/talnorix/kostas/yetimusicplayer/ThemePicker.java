/*
 * Stores a theme choice as an int preference, picked from a grid of tiles in a dialog.
 * mCurrentValue holds the stored value and mNewValue the pending pick. Opening the dialog copies
 * the first into the second, tapping a tile overwrites it with the tile position, and only OK
 * persists it and shows it as the summary. When the preference isn't persistent, the pending pick
 * survives a state save through SavedState.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ThemePicker extends DialogPreference {
    /**
     * The pending choice, the grid position tapped last, committed only by OK.
     */
    private int mNewValue;
    /**
     * The value last persisted, either from the initial setup or from an accepted dialog.
     */
    private int mCurrentValue;
    private static final String TAG = "MyActivity";
    public static final String THEME = "themePicker";

    Context myC;


    public ThemePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        myC = context;
        setDialogLayoutResource(R.layout.themepicker_dialog);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        // A null icon leaves the dialog title without an icon.
        setDialogIcon(null);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        // Until a tile is tapped, OK keeps the stored theme.
        mNewValue = mCurrentValue;

        final GridView gridview = (GridView)view.findViewById(R.id.gridview);
        final ImageAdapter imAdt = new ImageAdapter(myC);
        gridview.setAdapter(imAdt);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Marking the position in the grid and the adapter redraws the tiles with the
                // tapped one highlighted. For example, tapping the third tile sets mNewValue to 2.
                gridview.setItemChecked(position, true);
                gridview.setSelection(position);
                mNewValue = position;
                imAdt.setSelectedPosition(position);
                imAdt.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancel changes neither the stored value nor mCurrentValue. OK after tapping tile 2
        // persists 2 and shows "2" as the summary.
        if(positiveResult){
            persistInt(mNewValue);
            mCurrentValue = mNewValue;
            setSummary(String.valueOf(mCurrentValue));
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the persisted int, or 0 if none is stored. Otherwise the Integer default
        // from onGetDefaultValue is used. Both paths write the value back and show it, so storage
        // and summary agree from the start.
        if (restoreValue){
            mCurrentValue=this.getPersistedInt(0);
            persistInt(mCurrentValue);
            setSummary(String.valueOf(mCurrentValue));
        }else{
            mCurrentValue=(Integer)defaultValue;
            persistInt(mCurrentValue);
            setSummary(String.valueOf(mCurrentValue));
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default attribute is read as an integer, with 0 when it is not defined.
        return a.getInteger(index, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage, so only the base state is
        // saved.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = mNewValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Null state, or state of another class, is handed to the base class alone.
        if ((state == null) || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        mNewValue = myState.value;
    }

    private static class SavedState extends Preference.BaseSavedState {
        int value;

        public SavedState(Parcelable source) {
            super(source);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The value is written after the base state, in the same order the Parcel constructor
            // reads it back.
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        /**
         * Parcelable needs this CREATOR field to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
