/*
 * A settings entry that opens a dialog listing three fonts and stores the chosen list index as an
 * int. onSetInitialValue loads the stored or default index into mCurrentValue and sets the summary
 * text. onCreateDialogView then copies it into mNewValue and updates mNewValue on each tap.
 * onDialogClosed writes mNewValue only when OK is pressed. When the preference is not persistent,
 * SavedState carries the pending mNewValue across instance-state saves.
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
import android.widget.ListView;

public class FontPicker extends DialogPreference {


    private static final String TAG = "MyActivity";
    public static final String THEME = "themePicker";
    /**
     * mCurrentValue is the committed index and mNewValue the pending choice in the open dialog;
     * indices 0 to 2 match the adapter's three rows.
     */
    private int mNewValue, mCurrentValue;
    Context myC;


    public FontPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        myC = context;
        // The layout must contain a ListView with id fontlistview, which onCreateDialogView looks
        // up.
        setDialogLayoutResource(R.layout.fontpicker_dialog);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    protected View onCreateDialogView() {

        View view = super.onCreateDialogView();
        // Until an item is tapped, OK keeps the stored font.
        mNewValue = mCurrentValue;


        final ListView listview = (ListView) view.findViewById(R.id.fontlistview);

        // The list position is the stored value, so tapping the second row makes mNewValue 1.
        final FontAdapter fontAdt = new FontAdapter(myC, new int[] {0, 1, 2});
        listview.setAdapter(fontAdt);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The check state marks the row in the ListView, while the adapter's selected
                // position plus notifyDataSetChanged redraws the rows so the highlight moves.
                listview.setItemChecked(position,true);
                listview.setSelection(position);

                mNewValue = position;
                fontAdt.setSelectedPosition(position);
                fontAdt.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancel or dismissing the dialog discards mNewValue, leaving the stored value and summary
        // unchanged.
        if (!positiveResult)
            return;
        persistInt(mNewValue);
        mCurrentValue = mNewValue;
        // A value outside 0 to 2 matches no branch, so the summary keeps its previous text.
        if(mCurrentValue==0){
            setSummary("Caviar Dreams");
        }else if(mCurrentValue==1){
            setSummary("Droid Sans");
        }else if(mCurrentValue==2){
            setSummary("Roboto Regular");
        }
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if (restore) {
            // getPersistedInt falls back to 0 when nothing is stored, and persisting it writes
            // that value back so the key exists afterwards.
            mCurrentValue = getPersistedInt(0);
            persistInt(mCurrentValue);

            if(mCurrentValue==0){
                setSummary("Caviar Dreams");
            }else if(mCurrentValue==1){
                setSummary("Droid Sans");
            }else if(mCurrentValue==2){
                setSummary("Roboto Regular");
            }

        } else {
            // defaultValue is the Integer built by onGetDefaultValue, and unboxing it requires it
            // to be non-null.
            mCurrentValue = (Integer) defaultValue;
            persistInt(mCurrentValue);

            if(mCurrentValue==0){
                setSummary("Caviar Dreams");
            }else if(mCurrentValue==1){
                setSummary("Droid Sans");
            }else if(mCurrentValue==2){
                setSummary("Roboto Regular");
            }

        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        // Reads the XML default as an integer, giving 0 when the attribute cannot supply one.
        return ta.getInteger(index, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already holds its value in SharedPreferences, so only the
        // superclass state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.value = mNewValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class comparison sends any other state type, including a subclass, to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        mNewValue = myState.value;
    }


    /**
     * Wraps the superclass state and adds the pending index. writeToParcel must write the int
     * after the superclass data, because the Parcel constructor reads it back in that order.
     */
    private static class SavedState extends Preference.BaseSavedState {


        int value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
