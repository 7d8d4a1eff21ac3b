/*
 * Shows a preference screen built from R.xml.preferences, keeps each list preference's summary in
 * step with its stored value, and tints the list background by the chosen theme. onCreate reads
 * the theme, both animation values and both grid values from the default shared preferences as
 * baselines. onResume fills the summaries and registers for change events, and onPause
 * unregisters. onSharedPreferenceChanged rewrites the summary of the changed key and, for five
 * keys, records the new value in a myNewX field. onBackPressed compares those pairs and the stored
 * font; on any difference it starts MainActivity instead of going back normally.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {


    private static final String TAG = "MyActivity";
    /**
     * Read with getInt in onBackPressed, unlike the other keys, which hold strings; if a non-int
     * value were stored under this key, getInt would throw ClassCastException.
     */
    private static final String FONT = "fontPicker";
    /**
     * Each key from here on must match a ListPreference key in R.xml.preferences, because
     * findPreference returns null for an unknown key and the following setSummary call would then
     * throw.
     */
    private static final String EQPREF = "eqPref";
    private static final String ANIMAIN = "aniMain";
    private static final String ANIPN = "aniPn";
    private static final String ARTISTGRID = "artist_grid";
    private static final String ALBUMGRID = "album_grid";
    private static final String THEME = "chooseTheme";

    /**
     * Each pair holds two values. Both are read in onCreate: myX is the baseline and myNewX is
     * set again when a change event for that key arrives. onBackPressed compares each pair.
     */
    private String myNewAniMain = "0";
    private String myAniMain = "0";
    private String myNewAniPn = "0";
    private String myAniPn = "0";
    private String myArtistGrid = "0";
    private String myNewArtistGrid = "0";
    private String myAlbumGrid = "0";
    private String myNewAlbumGrid = "0";
    private String myTheme = "0";
    private String myNewTheme = "0";


    /**
     * Builds the screen, then takes baselines for five keys. The chained assignments make each
     * myNewX equal its myX, so onBackPressed sees no change until a change event overwrites
     * myNewX. The font is not read here; onBackPressed compares it with the application object
     * instead.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The cast requires the application object to be a MyApp; getDefaultSharedPreferences
        // itself only needs a Context.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());

        // With aniMain stored as "3", both myNewAniMain and myAniMain become "3"; a missing key
        // gives "0" to both.
        myNewAniMain = myAniMain = preferences.getString(ANIMAIN, "0");
        myNewAniPn = myAniPn = preferences.getString(ANIPN, "0");
        myNewArtistGrid = myArtistGrid = preferences.getString(ARTISTGRID, "0");
        myNewAlbumGrid = myAlbumGrid = preferences.getString(ALBUMGRID, "0");
        myNewTheme = myTheme = preferences.getString(THEME, "0");
        // Only "0" to "3" set a colour; any other value leaves the list's default background.
        // onSharedPreferenceChanged uses the same four colours, so a change to one place needs the
        // same change in the other.
        if (myTheme.equals("0")){
            getListView().setBackgroundColor(Color.parseColor("#3D3D3C"));
        }
        else if (myTheme.equals("1")){
            getListView().setBackgroundColor(Color.parseColor("#30415D"));
        }
        else if (myTheme.equals("2")){
            getListView().setBackgroundColor(Color.parseColor("#0F0F0F"));
        }
        else if (myTheme.equals("3")){
            getListView().setBackgroundColor(Color.parseColor("#91004C"));
        }
    }
    /**
     * Refreshes every list summary from storage before super.onResume and registration, so the
     * summaries are correct on each return to the screen even though no callbacks arrive while
     * paused.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());

        // The equalizer value is stored as a word rather than a digit string, with "zero" as the
        // default when the key is absent.
        String eqPref = myPrefs.getString(EQPREF, "zero");
        ListPreference EqPrefference = (ListPreference) findPreference(EQPREF);
        // Starting from entry 0 means any stored value other than "one" also shows the first
        // entry.
        String summary = getResources().getStringArray(R.array.eqpref_entries)[0];
        if (eqPref.equals("zero")) {
            summary = getResources().getStringArray(R.array.eqpref_entries)[0];
        } else if (eqPref.equals("one")) {
            summary = getResources().getStringArray(R.array.eqpref_entries)[1];
        }

        EqPrefference.setSummary(summary);

        // The stored values are read into locals for the summaries, so the baselines read in
        // onCreate stay, and a change still counts after the screen is paused and resumed.
        String myAniMain = myPrefs.getString(ANIMAIN, "0");
        // The digit strings "0" to "8" select the same index in animation_entries; for example "5"
        // shows entries[5], and any other value keeps entries[0]. The array needs at least nine
        // items, or the index for "8" runs past its end.
        ListPreference AniMainPreference = (ListPreference) findPreference(ANIMAIN);
        String summary2 = getResources().getStringArray(R.array.animation_entries)[0];
        if (myAniMain.equals("0")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[0];
        } else if (myAniMain.equals("1")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[1];
        } else if (myAniMain.equals("2")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[2];
        } else if (myAniMain.equals("3")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[3];
        } else if (myAniMain.equals("4")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[4];
        } else if (myAniMain.equals("5")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[5];
        } else if (myAniMain.equals("6")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[6];
        }else if (myAniMain.equals("7")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[7];
        }else if (myAniMain.equals("8")) {
            summary2 = getResources().getStringArray(R.array.animation_entries)[8];
        }
        AniMainPreference.setSummary(summary2);

        // Uses the same animation_entries array and the same digit-to-index mapping as the main
        // animation above.
        String myAniPn = myPrefs.getString(ANIPN, "0");
        ListPreference AniPPreference = (ListPreference) findPreference(ANIPN);
        String summary3 = getResources().getStringArray(R.array.animation_entries)[0];
        if (myAniPn.equals("0")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[0];
        } else if (myAniPn.equals("1")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[1];
        } else if (myAniPn.equals("2")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[2];
        } else if (myAniPn.equals("3")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[3];
        } else if (myAniPn.equals("4")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[4];
        } else if (myAniPn.equals("5")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[5];
        } else if (myAniPn.equals("6")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[6];
        }else if (myAniPn.equals("7")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[7];
        }else if (myAniPn.equals("8")) {
            summary3 = getResources().getStringArray(R.array.animation_entries)[8];
        }
        AniPPreference.setSummary(summary3);

        // The values "0" to "3" select the same index in artistGrid_entries, which must therefore
        // hold at least four items. Anything else shows entry 0.
        String myArtistGrid = myPrefs.getString(ARTISTGRID, "0");
        ListPreference ArtistGridPref = (ListPreference) findPreference(ARTISTGRID);
        String summary4 = getResources().getStringArray(R.array.artistGrid_entries)[0];
        if (myArtistGrid.equals("0")) {
            summary4 = getResources().getStringArray(R.array.artistGrid_entries)[0];
        } else if (myArtistGrid.equals("1")) {
            summary4 = getResources().getStringArray(R.array.artistGrid_entries)[1];
        } else if (myArtistGrid.equals("2")) {
            summary4 = getResources().getStringArray(R.array.artistGrid_entries)[2];
        } else if (myArtistGrid.equals("3")) {
            summary4 = getResources().getStringArray(R.array.artistGrid_entries)[3];
        }
        ArtistGridPref.setSummary(summary4);

        // The album grid shares the artistGrid_entries array, so both grid lists show the same
        // labels.
        String myAlbumGrid = myPrefs.getString(ALBUMGRID, "0");
        ListPreference AlbumGridPref = (ListPreference) findPreference(ALBUMGRID);
        String summary5 = getResources().getStringArray(R.array.artistGrid_entries)[0];
        if (myAlbumGrid.equals("0")) {
            summary5 = getResources().getStringArray(R.array.artistGrid_entries)[0];
        } else if (myAlbumGrid.equals("1")) {
            summary5 = getResources().getStringArray(R.array.artistGrid_entries)[1];
        } else if (myAlbumGrid.equals("2")) {
            summary5 = getResources().getStringArray(R.array.artistGrid_entries)[2];
        } else if (myAlbumGrid.equals("3")) {
            summary5 = getResources().getStringArray(R.array.artistGrid_entries)[3];
        }
        AlbumGridPref.setSummary(summary5);

        // Only the summary is set here; the background colour for the theme is applied in onCreate
        // and on change, not on resume.
        String myTheme = myPrefs.getString(THEME, "0");
        ListPreference ThemePref = (ListPreference) findPreference(THEME);
        String summary6 = getResources().getStringArray(R.array.chooseTheme_entries)[0];
        if (myTheme.equals("0")) {
            summary6 = getResources().getStringArray(R.array.chooseTheme_entries)[0];
        } else if (myTheme.equals("1")) {
            summary6 = getResources().getStringArray(R.array.chooseTheme_entries)[1];
        } else if (myTheme.equals("2")) {
            summary6 = getResources().getStringArray(R.array.chooseTheme_entries)[2];
        } else if (myTheme.equals("3")) {
            summary6 = getResources().getStringArray(R.array.chooseTheme_entries)[3];
        }
        ThemePref.setSummary(summary6);

        // The listener is registered only after super.onResume, so the summary updates above run
        // without triggering any change callbacks.
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregistering mirrors the registration in onResume, so callbacks arrive only while the
     * screen is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Each key is checked by its own if, and at most one can match. A key that matches none of
     * them, such as the font key, does nothing here, so a font change is noticed only by the read
     * in onBackPressed.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        if (key.equals(THEME)){
            // Each branch reads the value again from the default shared preferences instead of
            // from the sharedPreferences argument.
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            // With a baseline of "0" and the user picking "2", myNewTheme becomes "2" and
            // onBackPressed takes the restart path. Picking "0" again makes the pair equal once
            // more.
            myNewTheme = myPrefs.getString(THEME, "0");
            ListPreference ThemePref = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.chooseTheme_entries)[0];
            if ( myNewTheme.equals("0")) {
                summary = getResources().getStringArray(R.array.chooseTheme_entries)[0];
                // The background is recoloured at once, so the theme change shows on this screen
                // without restarting it.
                getListView().setBackgroundColor(Color.parseColor("#3D3D3C"));
            } else if (myNewTheme.equals("1")) {
                summary = getResources().getStringArray(R.array.chooseTheme_entries)[1];
                getListView().setBackgroundColor(Color.parseColor("#30415D"));
            } else if (myNewTheme.equals("2")) {
                summary = getResources().getStringArray(R.array.chooseTheme_entries)[2];
                getListView().setBackgroundColor(Color.parseColor("#0F0F0F"));
            } else if (myNewTheme.equals("3")) {
                summary = getResources().getStringArray(R.array.chooseTheme_entries)[3];
                getListView().setBackgroundColor(Color.parseColor("#91004C"));
            }

            ThemePref.setSummary(summary);
        }

        // No pair field is touched for the equalizer, so changing it alone does not send the user
        // to MainActivity on back.
        if (key.equals(EQPREF)){
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            String eqPref = myPrefs.getString(EQPREF, "zero");
            ListPreference EqPreference = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.eqpref_entries)[0];
            if (eqPref.equals("zero")) {
                summary = getResources().getStringArray(R.array.eqpref_entries)[0];
            } else if (eqPref.equals("one")) {
                summary = getResources().getStringArray(R.array.eqpref_entries)[1];
            }
            EqPreference.setSummary(summary);
        }

        // Records the new main animation value for onBackPressed and maps "0" to "8" onto
        // animation_entries, as onResume does.
        if (key.equals(ANIMAIN)){
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            myNewAniMain = myPrefs.getString(ANIMAIN, "0");
            ListPreference AnimainPreference = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.animation_entries)[0];
            if (myNewAniMain.equals("0")) {
                summary = getResources().getStringArray(R.array.animation_entries)[0];
            } else if (myNewAniMain.equals("1")) {
                summary = getResources().getStringArray(R.array.animation_entries)[1];
            } else if (myNewAniMain.equals("2")) {
                summary = getResources().getStringArray(R.array.animation_entries)[2];
            } else if (myNewAniMain.equals("3")) {
                summary = getResources().getStringArray(R.array.animation_entries)[3];
            } else if (myNewAniMain.equals("4")) {
                summary = getResources().getStringArray(R.array.animation_entries)[4];
            } else if (myNewAniMain.equals("5")) {
                summary = getResources().getStringArray(R.array.animation_entries)[5];
            } else if (myNewAniMain.equals("6")) {
                summary = getResources().getStringArray(R.array.animation_entries)[6];
            }else if (myNewAniMain.equals("7")) {
                summary = getResources().getStringArray(R.array.animation_entries)[7];
            }else if (myNewAniMain.equals("8")) {
                summary = getResources().getStringArray(R.array.animation_entries)[8];
            }
            AnimainPreference.setSummary(summary);
        }

        // Same handling as the main animation, but for the aniPn key and its myNewAniPn field.
        if (key.equals(ANIPN)){
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            myNewAniPn = myPrefs.getString(ANIPN, "0");
            ListPreference AnipnPreference = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.animation_entries)[0];
            if (myNewAniPn.equals("0")) {
                summary = getResources().getStringArray(R.array.animation_entries)[0];
            } else if (myNewAniPn.equals("1")) {
                summary = getResources().getStringArray(R.array.animation_entries)[1];
            } else if (myNewAniPn.equals("2")) {
                summary = getResources().getStringArray(R.array.animation_entries)[2];
            } else if (myNewAniPn.equals("3")) {
                summary = getResources().getStringArray(R.array.animation_entries)[3];
            } else if (myNewAniPn.equals("4")) {
                summary = getResources().getStringArray(R.array.animation_entries)[4];
            } else if (myNewAniPn.equals("5")) {
                summary = getResources().getStringArray(R.array.animation_entries)[5];
            } else if (myNewAniPn.equals("6")) {
                summary = getResources().getStringArray(R.array.animation_entries)[6];
            }else if (myNewAniPn.equals("7")) {
                summary = getResources().getStringArray(R.array.animation_entries)[7];
            }else if (myNewAniPn.equals("8")) {
                summary = getResources().getStringArray(R.array.animation_entries)[8];
            }
            AnipnPreference.setSummary(summary);
        }

        // Records the new artist grid value and maps "0" to "3" onto artistGrid_entries.
        if (key.equals(ARTISTGRID)){
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            myNewArtistGrid = myPrefs.getString(ARTISTGRID, "0");
            ListPreference ArtistgridPreference = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.artistGrid_entries)[0];
            if (myNewArtistGrid.equals("0")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[0];
            } else if (myNewArtistGrid.equals("1")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[1];
            } else if (myNewArtistGrid.equals("2")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[2];
            } else if (myNewArtistGrid.equals("3")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[3];
            }
            ArtistgridPreference.setSummary(summary);
        }

        // Records the new album grid value, using the artist grid's entry array for its label.
        if (key.equals(ALBUMGRID)){
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
            myNewAlbumGrid = myPrefs.getString(ALBUMGRID, "0");
            ListPreference AlbumgridPreference = (ListPreference) findPreference(key);
            String summary = getResources().getStringArray(R.array.artistGrid_entries)[0];
            if (myNewAlbumGrid.equals("0")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[0];
            } else if (myNewAlbumGrid.equals("1")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[1];
            } else if (myNewAlbumGrid.equals("2")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[2];
            } else if (myNewAlbumGrid.equals("3")) {
                summary = getResources().getStringArray(R.array.artistGrid_entries)[3];
            }
            AlbumgridPreference.setSummary(summary);
        }
    }



    /**
     * Chooses between two exits. If the stored font differs from the application object's value,
     * or any myNewX differs from its baseline, it stores the font in the application object and
     * starts MainActivity. On that path super.onBackPressed is not called, so this activity is not
     * finished here. Otherwise it goes back normally.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onBackPressed() {

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences((MyApp) getApplicationContext());
        // A missing font key reads as 0, so the restart path is taken whenever the application
        // object's getFont returns anything other than 0 and nothing has been stored.
        int myFont = myPrefs.getInt(FONT,0);

        // A pair counts as changed when myNewX differs from myX, so an untouched value does not.
        if(myFont!=((MyApp) getApplicationContext()).getFont() || !myNewAniMain.equals(myAniMain) || !myNewAniPn.equals(myAniPn) || !myNewArtistGrid.equals(myArtistGrid) || !myNewAlbumGrid.equals(myAlbumGrid) || !myNewTheme.equals(myTheme)) {
            ((MyApp) getApplicationContext()).setFont(myFont);
            Intent mMainActivity = new Intent(this, MainActivity.class);
            // MainActivity receives the boolean extra notClick set to true, which tells it apart
            // from other launches that do not set this extra.
            mMainActivity.putExtra("notClick",true);
            startActivity(mMainActivity);
            // The restart path slides in from the left, while the normal back path below uses the
            // opposite pair of animations.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
        else{
            // Reached only when no tracked value changed, so MainActivity is not started again and
            // the previous screen is shown as it was.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

}
