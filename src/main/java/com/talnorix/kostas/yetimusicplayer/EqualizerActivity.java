/*
 * Screen that shapes playback sound through audio effects owned by the music service, which it
 * reaches through the application object: five equalizer bands, bass boost strength, virtualizer
 * strength and a reverb preset. Each band slider's listener turns its progress into a gain label
 * in dB and a millibel level for the matching equalizer band, with progress 15 meaning 0 dB. A
 * preset spinner moves the sliders through setSeekBarSettings. A slider moved by hand instead
 * writes its offset into the helper's custom values and switches the spinner to the custom entry,
 * which reloads the sliders from those values. onCreate attaches every listener before restoring
 * the stored selections, so restoring also pushes the values into the effects. The action bar
 * toggle enables or disables all controls together with the application's equalizer flag.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

//the equalizer ui activity
public class EqualizerActivity extends AppCompatActivity {

    private static final String TAG = "MyActivity";
    /**
     * Key in the default shared preferences for the theme string. onCreate reads it with "0" as
     * the fallback and colors views only for "0" to "3". Any other value keeps the layout's own
     * colors and, like every value but "0", uses the second spinner item layout.
     */
    public static final String THEME="chooseTheme";

    private Toolbar toolbar;

    /**
     * Band sliders whose progress is a gain step: 15 is 0 dB and each step away from it is 1 dB,
     * so progress 12 shows "-3 dB" and progress 18 shows "+3 dB".
     */
    private SeekBar equalizer60HzSeekBar;
    private SeekBar equalizer230HzSeekBar;
    private SeekBar equalizer910HzSeekBar;
    private SeekBar equalizer3600HzSeekBar;
    private SeekBar equalizer14000HzSeekBar;

    /**
     * Gain labels, rewritten by the band listeners on every progress change before the level field
     * is updated.
     */
    private TextView text60HzGain;
    private TextView text230HzGain;
    private TextView text910HzGain;
    private TextView text3600HzGain;
    private TextView text14000HzGain;

    /**
     * Frequency captions; they are only recolored by theme and enabled or disabled along with the
     * other controls.
     */
    private TextView text60Hz;
    private TextView text230Hz;
    private TextView text910Hz;
    private TextView text3600Hz;
    private TextView text14000Hz;

    /**
     * reverbSpinner positions follow reverbList order and the cases in reverbListener. eqSpinner
     * positions 0 to 9 index rows of the helper's preset table, and position 10 is the custom
     * entry.
     */
    private Spinner reverbSpinner;
    private Spinner eqSpinner;

    /**
     * Last progress handled by each band listener, on the same scale where 15 is 0 dB. The
     * fromUser branch subtracts 15 to get the offset stored in the custom values, so the start
     * value 15 stands for 0 dB.
     */
    private int sixtyHertzLevel=15;
    private int twoThirtyHertzLevel=15;
    private int nineTenHertzLevel=15;
    private int threeSixHoundredHertzLevel=15;
    private int fourteenKilohertzLevel=15;

    /**
     * Copies of the spinner positions last handled by the two spinner listeners. The values kept
     * across screens are the ones written to the helper through setReverbSettingInt and
     * setEqSetting.
     */
    private int reverbSetting;
    private int eqSetting;

    private TextView virtualizerTitle;
    private TextView bassBoostTitle;
    private TextView reverbTitle;

    /**
     * onCreate gives both sliders a maximum of 1000, and their listeners pass the progress
     * straight to setStrength.
     */
    private SeekBar virtualizerSeekBar;
    private SeekBar bassBoostSeekBar;

    private int virtualizerLevel;//virtualizer object strength property
    private int bassBoostLevel;//bass boost object strength property

    /**
     * Listener for the 60 Hz band. The other four band listeners repeat this logic, each with its
     * own frequency, label, level field and custom value index.
     */
    private SeekBar.OnSeekBarChangeListener equalizer60HzListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //if we move the seek bar to the right, then it is positive gain, if to the left it is attenuation
            //when we change the gain the seek bar is being changed, so i have to check if it has been the user or the application
            //that has changed it, in the second case i do not want to calculate again the values of the sliders
            //i check this with the fromUser flag
            try {
                // getBand takes a frequency in milliHertz, so 60000 asks for the index of the band
                // that contains 60 Hz; which index comes back depends on the device's band layout.
                // Any exception in this block is caught below, and the label and level field may
                // then keep their old values.
                short band = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().getBand(60000);
                if (progress == 15) {//when progress is 15 there will be no gain or attenuation, ie 0 dB
                    text60HzGain.setText("0 dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 15) {
                    // setBandLevel takes millibels, 100 per dB, so a gain of -N dB becomes -100*N.
                    // Progress 0 sets -1500, the same value the general branch below would
                    // compute.
                    if (progress == 0) {
                        text60HzGain.setText("-15 dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        // Example: progress 10 shows "-5 dB" and sets -(100*(15-10)) = -500
                        // millibels.
                        text60HzGain.setText("-" + (15 - progress) + " dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -(100 * (15 - progress)));
                    }
                } else if (progress > 15) {
                    // Example: progress 21 shows "+6 dB" and sets 100*(21-15) = 600 millibels.
                    text60HzGain.setText("+" + (progress - 15) + " dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) (100 * (progress - 15)));
                }
                // Reached only if the label and band level calls did not throw, so after a failure
                // the field keeps the previous progress.
                sixtyHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try block, so it uses whatever level the field holds even if
            // applying the band failed. Progress set by code, such as through setSeekBarSettings
            // or applyCurrentEQSettings, arrives with fromUser false and skips this branch.
            if(fromUser){
                //switch the spinner to custom settings if the change has been by the user using the seek bar
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0] = sixtyHertzLevel - 15;
                // When the spinner is on a preset, the other four custom slots are first filled
                // from that preset's row. The custom curve then matches what was playing, with
                // only this band changed. When the spinner is already on custom, the other slots
                // keep their values.
                if (eqSpinner.getSelectedItemPosition() != 10) {
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][1];
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][2];
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][3];
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][4];
                }
                // Selecting position 10 makes eqListener reload all five sliders from the custom
                // values when the spinner reports the change. Those setProgress calls arrive with
                // fromUser false, so this branch does not run again. Example: moving this slider
                // to 18 on preset 2 stores custom[0] = 3, copies row 2 into slots 1 to 4, and the
                // reload sets this slider back to 3+15 = 18.
                eqSpinner.setSelection(10);
            }
        }//end OnProgressChanged
        // Touch start and stop need no handling; all work happens in onProgressChanged, which also
        // fires for changes made by code.
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end Equalizer60HzListener



    /**
     * Listener for the 230 Hz band. It follows the 60 Hz listener but stores its offset in custom
     * index 1 and copies indices 0, 2, 3 and 4 from the preset row.
     */
    private SeekBar.OnSeekBarChangeListener equalizer230HzListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // 230000 milliHertz selects the band containing 230 Hz.
                short band = ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().getBand(230000);
                if(progress==15){
                    text230HzGain.setText("0 dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short)0);
                }
                else if(progress<15){
                    if(progress==0) {
                        text230HzGain.setText("-15 dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -1500);
                    }
                    else {
                        // Example: progress 13 shows "-2 dB" and sets -(100*2) = -200 millibels.
                        text230HzGain.setText("-" + (15-progress) + " dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -(100 * (15 - progress)));
                    }
                }
                else if(progress>15){
                    text230HzGain.setText("+" + (progress-15) + " dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) (100*(progress-15)));
                }
                // Updated only when no exception was thrown above.
                twoThirtyHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Custom slot 1 receives this band's offset; for example, progress 20 stores 5.
            if(fromUser){
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1] = twoThirtyHertzLevel - 15;
                // Copies the other four slots from the preset row only when leaving a preset, so
                // edits already made in custom mode are kept.
                if (eqSpinner.getSelectedItemPosition() != 10) {
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][0];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][2];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][3];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][4];
                }
                // As in the 60 Hz listener, position 10 makes eqListener reload every slider from
                // the custom values.
                eqSpinner.setSelection(10);
            }
        }//end OnProgressChanged
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end Equalizer230HzListener



    /**
     * Listener for the 910 Hz band, storing its offset in custom index 2 and copying indices 0, 1,
     * 3 and 4 from the preset row.
     */
    private SeekBar.OnSeekBarChangeListener equalizer910HzListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // 910000 milliHertz selects the band containing 910 Hz.
                short band = ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().getBand(910000);
                if(progress==15){
                    text910HzGain.setText("0 dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short)0);
                }
                else if(progress<15){
                    if(progress==0) {
                        text910HzGain.setText("-15 dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -1500);
                    }
                    else {
                        text910HzGain.setText("-" + (15-progress) + " dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -(100 * (15 - progress)));
                    }
                }
                else if(progress>15){
                    // Example: progress 30 shows "+15 dB" and sets 100*15 = 1500 millibels.
                    text910HzGain.setText("+" + (progress-15) + " dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) (100*(progress-15)));
                }
                // Updated only after a successful band update.
                nineTenHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offset for custom slot 2; for example, progress 9 stores -6.
            if(fromUser){
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2] = nineTenHertzLevel - 15;
                // Fills the other slots from the active preset row only when the spinner is not
                // already on custom.
                if (eqSpinner.getSelectedItemPosition() != 10) {
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][0];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][1];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][3];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][4];
                }
                // Switching to custom reloads all sliders through eqListener with fromUser false.
                eqSpinner.setSelection(10);
            }
        }//end OnProgressChanged
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end Equalizer910HzListener

    /**
     * Listener for the 3600 Hz band, storing its offset in custom index 3 and copying indices 0,
     * 1, 2 and 4 from the preset row.
     */
    private SeekBar.OnSeekBarChangeListener equalizer3600HzListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // 3600000 milliHertz selects the band containing 3600 Hz.
                short band = ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().getBand(3600000);
                if(progress==15){
                    text3600HzGain.setText("0 dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short)0);
                }
                else if(progress<15){
                    if(progress==0) {
                        text3600HzGain.setText("-15 dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -1500);
                    }
                    else{
                        // Example: progress 1 shows "-14 dB" and sets -(100*14) = -1400 millibels.
                        text3600HzGain.setText("-" + (15-progress) + " dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -(100 * (15 - progress)));
                    }
                }
                else if(progress>15){
                    text3600HzGain.setText("+" + (progress-15) + " dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) (100*(progress-15)));
                }
                // Updated only when the band update succeeded.
                threeSixHoundredHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offset for custom slot 3; for example, progress 15 stores 0.
            if(fromUser){
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3] = threeSixHoundredHertzLevel - 15;
                // Copies the other slots only when leaving a preset.
                if (eqSpinner.getSelectedItemPosition() != 10) {
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][0];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][1];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][2];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][4];
                }
                // Selecting custom reloads the sliders from the custom values.
                eqSpinner.setSelection(10);
            }
        }//end OnProgressChanged
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end Equalizer3600HzListener



    /**
     * Listener for the 14000 Hz band, storing its offset in custom index 4 and copying indices 0
     * to 3 from the preset row.
     */
    private SeekBar.OnSeekBarChangeListener equalizer14000HzListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                // 14000000 milliHertz selects the band containing 14 kHz.
                short band = ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().getBand(14000000);
                if(progress==15){
                    text14000HzGain.setText("0 dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short)0);
                }
                else if(progress<15){
                    if(progress==0) {
                        text14000HzGain.setText("-15 dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -1500);
                    }
                    else {
                        text14000HzGain.setText("-" + (15-progress) + " dB");
                        ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) -(100 * (15 - progress)));
                    }
                }
                else if(progress>15){
                    // Example: progress 16 shows "+1 dB" and sets 100 millibels.
                    text14000HzGain.setText("+" + (progress-15) + " dB");
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getEqualizer().setBandLevel(band, (short) (100*(progress-15)));
                }
                // Updated only when no exception was thrown.
                fourteenKilohertzLevel = progress;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Offset for custom slot 4; for example, progress 24 stores 9.
            if(fromUser){
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4] = fourteenKilohertzLevel - 15;
                // Copies the other four slots only when leaving a preset.
                if (eqSpinner.getSelectedItemPosition() != 10) {
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][0];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][1];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][2];
                    ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3] = ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[eqSpinner.getSelectedItemPosition()][3];
                }
                // Switching to custom reloads the sliders through eqListener.
                eqSpinner.setSelection(10);
            }
        }//end OnProgressChanged
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end Equalizer14000HzListener

    /**
     * Builds the screen in a fixed order: find views, attach listeners, fill the spinners, restore
     * stored selections and strengths from the helper, apply theme colors, then enable or disable
     * the controls by the application's equalizer flag. The whole body sits in one try block, so
     * an exception at any step skips all later steps and is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer);
        try {
            toolbar= (Toolbar) findViewById(R.id.toolbar3);
            setSupportActionBar(toolbar);
            // getSupportActionBar returns this toolbar only because setSupportActionBar ran just
            // before it.
            getSupportActionBar().setTitle(getResources().getString(R.string.equalizer));
            //initialise the seek bars and the text views
            equalizer60HzSeekBar = (SeekBar)findViewById(R.id.seekBar60);
            text60HzGain=(TextView)findViewById(R.id.Text60Gain);
            text60Hz=(TextView)findViewById(R.id.Text60);

            equalizer230HzSeekBar = (SeekBar)findViewById(R.id.seekBar230);
            text230HzGain=(TextView)findViewById(R.id.Text230Gain);
            text230Hz=(TextView)findViewById(R.id.Text230);

            equalizer910HzSeekBar = (SeekBar)findViewById(R.id.seekBar910);
            text910HzGain=(TextView)findViewById(R.id.Text910Gain);
            text910Hz=(TextView)findViewById(R.id.Text910);

            equalizer3600HzSeekBar = (SeekBar)findViewById(R.id.seekBar3600);
            text3600HzGain=(TextView)findViewById(R.id.Text3600Gain);
            text3600Hz=(TextView)findViewById(R.id.Text3600);

            equalizer14000HzSeekBar = (SeekBar)findViewById(R.id.seekBar14000);
            text14000HzGain=(TextView)findViewById(R.id.Text14000Gain);
            text14000Hz=(TextView)findViewById(R.id.Text14000);

            // Band listeners are attached before any progress is restored, so the slider moves
            // that eqListener makes later reach the equalizer.
            equalizer60HzSeekBar.setOnSeekBarChangeListener(equalizer60HzListener);
            equalizer230HzSeekBar.setOnSeekBarChangeListener(equalizer230HzListener);
            equalizer910HzSeekBar.setOnSeekBarChangeListener(equalizer910HzListener);
            equalizer3600HzSeekBar.setOnSeekBarChangeListener(equalizer3600HzListener);
            equalizer14000HzSeekBar.setOnSeekBarChangeListener(equalizer14000HzListener);

            virtualizerSeekBar=(SeekBar)findViewById(R.id.virtualizerSeekBar);
            bassBoostSeekBar=(SeekBar)findViewById(R.id.bassBoostSeekBar);
            reverbSpinner=(Spinner)findViewById(R.id.spinner);
            eqSpinner=(Spinner)findViewById(R.id.eqspinner);
            virtualizerTitle=(TextView)findViewById(R.id.virtualizerText);
            bassBoostTitle=(TextView)findViewById(R.id.bassBoostText);
            reverbTitle=(TextView)findViewById(R.id.reverbText);

            // This order fixes the positions that reverbListener maps to PresetReverb presets, so
            // reordering it requires changing the listener's cases too.
            List<String> reverbList = new ArrayList<String>();
            reverbList.add("None");
            reverbList.add("Large Hall");
            reverbList.add("Large Room");
            reverbList.add("Medium Hall");
            reverbList.add("Medium Room");
            reverbList.add("Small Room");
            reverbList.add("Plate");

            // Positions 0 to 9 select rows of eqPresetsValues, and "Custom" must stay at position
            // 10, the index that the band listeners and eqListener check.
            List<String> eqList = new ArrayList<String>();
            eqList.add("Normal");
            eqList.add("Classical");
            eqList.add("Dance");
            eqList.add("Flat");
            eqList.add("Folk");
            eqList.add("Heavy Metal");
            eqList.add("Hip Hop");
            eqList.add("Jazz");
            eqList.add("Pop");
            eqList.add("Rock");
            eqList.add("Custom");

            // The theme string chooses both the spinner item layout and the colors applied further
            // down.
            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String theme=sharedPreferences.getString(EqualizerActivity.THEME,"0");
            // Theme "0" uses simple_spinner_item for the closed spinner and every other value uses
            // simple_spinner_item2; the drop-down layout is the same for all.
            if(theme.equals("0")){
                ArrayAdapter<String> eqSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, eqList);
                eqSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                eqSpinner.setAdapter(eqSpinnerAdapter);

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, reverbList);
                spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                reverbSpinner.setAdapter(spinnerAdapter);
            }
            else{
                ArrayAdapter<String> eqSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item2, eqList);
                eqSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                eqSpinner.setAdapter(eqSpinnerAdapter);

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item2, reverbList);
                spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                reverbSpinner.setAdapter(spinnerAdapter);
            }
            // BassBoost and Virtualizer strengths range from 0 to 1000, so slider progress maps
            // one to one onto strength.
            virtualizerSeekBar.setMax(1000);
            bassBoostSeekBar.setMax(1000);

            // Attached before the setProgress calls below, so restoring the strengths also applies
            // them to the effects.
            virtualizerSeekBar.setOnSeekBarChangeListener(virtualizerListener);
            bassBoostSeekBar.setOnSeekBarChangeListener(bassBoostListener);

            // Spinner listeners are attached before setSelection, so the restored positions go
            // through reverbListener and eqListener. Those listeners apply the reverb preset and
            // move the band sliders.
            reverbSpinner.setOnItemSelectedListener(reverbListener);
            eqSpinner.setOnItemSelectedListener(eqListener);

            //now init the equalizer settings depending on previous user choices
            reverbSpinner.setSelection(((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getReverbSettingInt());
            // Restoring the eq position makes eqListener set the five sliders from the stored
            // preset row or the custom values, and each slider listener then pushes its level into
            // the equalizer.
            eqSpinner.setSelection(((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getEqSetting());

            // These calls run the strength listeners, which set each effect's strength and write
            // the same value back to the helper.
            virtualizerSeekBar.setProgress(((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getVirtualizerLevel());
            bassBoostSeekBar.setProgress(((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getBassBoostLevel());

            // Colors are set only for themes "0" to "3"; for any other value, the layout's own
            // colors stay in place.
            LinearLayout layout = (LinearLayout)findViewById(R.id.eq_container);
            if(theme.equals("0")) {
                layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                toolbar.setBackgroundColor(Color.parseColor("#F5F5F5"));
                toolbar.setTitleTextColor(Color.parseColor("#000000"));
                text60Hz.setTextColor(Color.parseColor("#000000"));
                text60HzGain.setTextColor(Color.parseColor("#000000"));
                text230Hz.setTextColor(Color.parseColor("#000000"));
                text230HzGain.setTextColor(Color.parseColor("#000000"));
                text910Hz.setTextColor(Color.parseColor("#000000"));
                text910HzGain.setTextColor(Color.parseColor("#000000"));
                text3600Hz.setTextColor(Color.parseColor("#000000"));
                text3600HzGain.setTextColor(Color.parseColor("#000000"));
                text14000Hz.setTextColor(Color.parseColor("#000000"));
                text14000HzGain.setTextColor(Color.parseColor("#000000"));
                virtualizerTitle.setTextColor(Color.parseColor("#000000"));
                bassBoostTitle.setTextColor(Color.parseColor("#000000"));
                reverbTitle.setTextColor(Color.parseColor("#000000"));
            }
            else if(theme.equals("1")){
                layout.setBackgroundColor(Color.parseColor("#30415D"));
                toolbar.setBackgroundColor(Color.parseColor("#30415D"));
                toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                text60Hz.setTextColor(Color.parseColor("#ffffff"));
                text60HzGain.setTextColor(Color.parseColor("#ffffff"));
                text230Hz.setTextColor(Color.parseColor("#ffffff"));
                text230HzGain.setTextColor(Color.parseColor("#ffffff"));
                text910Hz.setTextColor(Color.parseColor("#ffffff"));
                text910HzGain.setTextColor(Color.parseColor("#ffffff"));
                text3600Hz.setTextColor(Color.parseColor("#ffffff"));
                text3600HzGain.setTextColor(Color.parseColor("#ffffff"));
                text14000Hz.setTextColor(Color.parseColor("#ffffff"));
                text14000HzGain.setTextColor(Color.parseColor("#ffffff"));
                virtualizerTitle.setTextColor(Color.parseColor("#ffffff"));
                bassBoostTitle.setTextColor(Color.parseColor("#ffffff"));
                reverbTitle.setTextColor(Color.parseColor("#ffffff"));
            }
            else if(theme.equals("2")){
                layout.setBackgroundColor(Color.parseColor("#0F0F0F"));
                toolbar.setBackgroundColor(Color.parseColor("#0F0F0F"));
                toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                text60Hz.setTextColor(Color.parseColor("#ffffff"));
                text60HzGain.setTextColor(Color.parseColor("#ffffff"));
                text230Hz.setTextColor(Color.parseColor("#ffffff"));
                text230HzGain.setTextColor(Color.parseColor("#ffffff"));
                text910Hz.setTextColor(Color.parseColor("#ffffff"));
                text910HzGain.setTextColor(Color.parseColor("#ffffff"));
                text3600Hz.setTextColor(Color.parseColor("#ffffff"));
                text3600HzGain.setTextColor(Color.parseColor("#ffffff"));
                text14000Hz.setTextColor(Color.parseColor("#ffffff"));
                text14000HzGain.setTextColor(Color.parseColor("#ffffff"));
                virtualizerTitle.setTextColor(Color.parseColor("#ffffff"));
                bassBoostTitle.setTextColor(Color.parseColor("#ffffff"));
                reverbTitle.setTextColor(Color.parseColor("#ffffff"));
            }
            else if(theme.equals("3")){
                layout.setBackgroundColor(Color.parseColor("#91004C"));
                toolbar.setBackgroundColor(Color.parseColor("#91004C"));
                toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                text60Hz.setTextColor(Color.parseColor("#ffffff"));
                text60HzGain.setTextColor(Color.parseColor("#ffffff"));
                text230Hz.setTextColor(Color.parseColor("#ffffff"));
                text230HzGain.setTextColor(Color.parseColor("#ffffff"));
                text910Hz.setTextColor(Color.parseColor("#ffffff"));
                text910HzGain.setTextColor(Color.parseColor("#ffffff"));
                text3600Hz.setTextColor(Color.parseColor("#ffffff"));
                text3600HzGain.setTextColor(Color.parseColor("#ffffff"));
                text14000Hz.setTextColor(Color.parseColor("#ffffff"));
                text14000HzGain.setTextColor(Color.parseColor("#ffffff"));
                virtualizerTitle.setTextColor(Color.parseColor("#ffffff"));
                bassBoostTitle.setTextColor(Color.parseColor("#ffffff"));
                reverbTitle.setTextColor(Color.parseColor("#ffffff"));
            }

            // With the equalizer enabled, every stored setting is replayed into the effects and
            // all controls are enabled. Otherwise the controls are shown disabled, while the
            // listeners attached above still handle the values restored by code.
            if(((MyApp)getApplicationContext()).getIsEqualizerEnabled())
            {
                //set the equalizer settings to last user selection
                applyCurrentEQSettings();
                text60Hz.setEnabled(true);
                text60HzGain.setEnabled(true);
                text230Hz.setEnabled(true);
                text230HzGain.setEnabled(true);
                text910Hz.setEnabled(true);
                text910HzGain.setEnabled(true);
                text3600Hz.setEnabled(true);
                text3600HzGain.setEnabled(true);
                text14000Hz.setEnabled(true);
                text14000HzGain.setEnabled(true);
                equalizer60HzSeekBar.setEnabled(true);
                equalizer230HzSeekBar.setEnabled(true);
                equalizer910HzSeekBar.setEnabled(true);
                equalizer3600HzSeekBar.setEnabled(true);
                equalizer14000HzSeekBar.setEnabled(true);
                reverbSpinner.setEnabled(true);
                reverbTitle.setEnabled(true);
                eqSpinner.setEnabled(true);
                bassBoostSeekBar.setEnabled(true);
                bassBoostTitle.setEnabled(true);
                virtualizerSeekBar.setEnabled(true);
                virtualizerTitle.setEnabled(true);
            }
            else
            {
                // Disabling only blocks user input; it does not reset any effect or stored value.
                text60Hz.setEnabled(false);
                text60HzGain.setEnabled(false);
                text230Hz.setEnabled(false);
                text230HzGain.setEnabled(false);
                text910Hz.setEnabled(false);
                text910HzGain.setEnabled(false);
                text3600Hz.setEnabled(false);
                text3600HzGain.setEnabled(false);
                text14000Hz.setEnabled(false);
                text14000HzGain.setEnabled(false);
                equalizer60HzSeekBar.setEnabled(false);
                equalizer230HzSeekBar.setEnabled(false);
                equalizer910HzSeekBar.setEnabled(false);
                equalizer3600HzSeekBar.setEnabled(false);
                equalizer14000HzSeekBar.setEnabled(false);
                reverbSpinner.setEnabled(false);
                reverbTitle.setEnabled(false);
                eqSpinner.setEnabled(false);
                bassBoostSeekBar.setEnabled(false);
                bassBoostTitle.setEnabled(false);
                virtualizerSeekBar.setEnabled(false);
                virtualizerTitle.setEnabled(false);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }//end onCreate

    /**
     * Turns offsets from the 0 dB position back into progress by adding 15; for example, offset -4
     * becomes progress 11, shown as "-4 dB". Each setProgress call runs that band's listener with
     * fromUser false when the value changes. The equalizer is therefore updated without altering
     * the custom values or the spinner.
     */
    public void setSeekBarSettings(int s0,int s1,int s2,int s3,int s4)
    {
        equalizer60HzSeekBar.setProgress(s0+15);
        equalizer230HzSeekBar.setProgress(s1+15);
        equalizer910HzSeekBar.setProgress(s2+15);
        equalizer3600HzSeekBar.setProgress(s3+15);
        equalizer14000HzSeekBar.setProgress(s4+15);
    }

    /**
     * Shows the toggle item from the inflated menu and binds its switch to the application's
     * equalizer flag; it must run after the menu has been inflated.
     */
    private void showEqualizerActionBar(Menu menu)
    {
        menu.findItem(R.id.eq_toggle).setVisible(true);
        // The switch lives inside the menu item's action view, so it is looked up there rather
        // than in the activity layout.
        ToggleButton eqToggle=(ToggleButton)menu.findItem(R.id.eq_toggle).getActionView().findViewById(R.id.actionbar_toggle_switch);
        // The checked state is set before the listener is attached, so showing the current state
        // does not run the handler.
        eqToggle.setChecked(((MyApp)getApplicationContext()).getIsEqualizerEnabled());
        eqToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MyApp) getApplicationContext()).setIsEqualizerEnabled(isChecked);
                // The enabled state of every control follows the toggle. toggleEqualizer runs
                // last, after setIsEqualizerEnabled has stored the new flag.
                if (isChecked) {
                    text60Hz.setEnabled(true);
                    text60HzGain.setEnabled(true);
                    text230Hz.setEnabled(true);
                    text230HzGain.setEnabled(true);
                    text910Hz.setEnabled(true);
                    text910HzGain.setEnabled(true);
                    text3600Hz.setEnabled(true);
                    text3600HzGain.setEnabled(true);
                    text14000Hz.setEnabled(true);
                    text14000HzGain.setEnabled(true);
                    equalizer60HzSeekBar.setEnabled(true);
                    equalizer230HzSeekBar.setEnabled(true);
                    equalizer910HzSeekBar.setEnabled(true);
                    equalizer3600HzSeekBar.setEnabled(true);
                    equalizer14000HzSeekBar.setEnabled(true);
                    reverbSpinner.setEnabled(true);
                    reverbTitle.setEnabled(true);
                    eqSpinner.setEnabled(true);
                    bassBoostSeekBar.setEnabled(true);
                    bassBoostTitle.setEnabled(true);
                    virtualizerSeekBar.setEnabled(true);
                    virtualizerTitle.setEnabled(true);
                } else {
                    text60Hz.setEnabled(false);
                    text60HzGain.setEnabled(false);
                    text230Hz.setEnabled(false);
                    text230HzGain.setEnabled(false);
                    text910Hz.setEnabled(false);
                    text910HzGain.setEnabled(false);
                    text3600Hz.setEnabled(false);
                    text3600HzGain.setEnabled(false);
                    text14000Hz.setEnabled(false);
                    text14000HzGain.setEnabled(false);
                    equalizer60HzSeekBar.setEnabled(false);
                    equalizer230HzSeekBar.setEnabled(false);
                    equalizer910HzSeekBar.setEnabled(false);
                    equalizer3600HzSeekBar.setEnabled(false);
                    equalizer14000HzSeekBar.setEnabled(false);
                    reverbSpinner.setEnabled(false);
                    reverbTitle.setEnabled(false);
                    eqSpinner.setEnabled(false);
                    bassBoostSeekBar.setEnabled(false);
                    bassBoostTitle.setEnabled(false);
                    virtualizerSeekBar.setEnabled(false);
                    virtualizerTitle.setEnabled(false);
                }
                ((MyApp) getApplicationContext()).toggleEqualizer();
            }
        });

    }

    /**
     * Replays every current control value into the effects by calling each listener directly;
     * nothing happens while the music service is absent. Band listeners get fromUser false, so the
     * custom values and spinner stay as they are, and the strength listeners do not read the flag.
     * eqListener runs last and sets the sliders from the selected preset or custom row, which
     * fires the band listeners again for any value that changes.
     */
    public void applyCurrentEQSettings(){
        if(((MyApp)getApplicationContext()).getMusicSrv()==null)
            return;
        // Each call reapplies the band level for the slider's current progress, even when the
        // progress has not changed, which setProgress alone would not do.
        equalizer60HzListener.onProgressChanged(equalizer60HzSeekBar,equalizer60HzSeekBar.getProgress(),false);
        equalizer230HzListener.onProgressChanged(equalizer230HzSeekBar,equalizer230HzSeekBar.getProgress(),false);
        equalizer910HzListener.onProgressChanged(equalizer910HzSeekBar,equalizer910HzSeekBar.getProgress(),false);
        equalizer3600HzListener.onProgressChanged(equalizer3600HzSeekBar,equalizer3600HzSeekBar.getProgress(),false);
        equalizer14000HzListener.onProgressChanged(equalizer14000HzSeekBar,equalizer14000HzSeekBar.getProgress(),false);
        virtualizerListener.onProgressChanged(virtualizerSeekBar,virtualizerSeekBar.getProgress(),true);
        bassBoostListener.onProgressChanged(bassBoostSeekBar,bassBoostSeekBar.getProgress(),true);
        // A null view and id 0 are passed because both spinner listeners use only the position.
        reverbListener.onItemSelected(reverbSpinner,null,reverbSpinner.getSelectedItemPosition(),0);
        eqListener.onItemSelected(eqSpinner,null,eqSpinner.getSelectedItemPosition(),0);

    }

    //inflate our custom xml menu to the activity action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu must be inflated before showEqualizerActionBar looks up eq_toggle in it.
        getMenuInflater().inflate(R.menu.eq_menu, menu);
        showEqualizerActionBar(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; the equalizer toggle works through its own change listener.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity and replaces the exit
        // transition with the slide animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Maps a spinner position to five band offsets and stores the position in the helper. No band
     * level is set here directly; levels reach the equalizer through the band listeners that
     * setSeekBarSettings triggers.
     */
    private AdapterView.OnItemSelectedListener eqListener=new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // Without a service, nothing is applied or stored, so the stored position keeps its
            // old value.
            if(((MyApp)getApplicationContext()).getMusicSrv()==null)
                return;

            // Positions 0 to 9 load the preset row with the same index; for example, position 2
            // passes eqPresetsValues[2][0] to [2][4] as offsets to setSeekBarSettings.
            if (position == 0) {//normal
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(0);
                eqSetting=0;
            } else if (position == 1) {//classical
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[1][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[1][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[1][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[1][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[1][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(1);
                eqSetting=1;
            } else if (position == 2) {//dance
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[2][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[2][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[2][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[2][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[2][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(2);
                eqSetting=2;
            }
            else if (position == 3) {//flat
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[3][0],((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[3][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[3][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[3][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[3][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(3);
                eqSetting=3;

            }
            else if (position == 4) {//folk
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[4][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[4][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[4][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[4][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[4][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(4);
                eqSetting=4;

            } else if (position == 5) {//heavy metal
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[5][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[5][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[5][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[5][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[5][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(5);
                eqSetting=5;

            } else if (position == 6) {//hip hop
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[6][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[6][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[6][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[6][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[6][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(6);
                eqSetting=6;
            } else if (position == 7) {//jazz
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[7][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[7][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[7][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[7][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[7][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(7);
                eqSetting=7;

            } else if (position == 8) {//pop
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[8][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[8][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[8][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[8][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[8][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(8);
                eqSetting=8;

            } else if (position == 9) {//rock
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[9][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[9][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[9][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[9][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[9][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(9);
                eqSetting=9;

            } else if (position == 10) {//custom
                // Position 10 loads the custom offsets that the band listeners fill in when the
                // user moves a slider.
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(10);
                eqSetting=10;

            } else {//normal
                // Any other position falls back to row 0 and stores 0.
                setSeekBarSettings(((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][0], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][1], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][2], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][3], ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().eqPresetsValues[0][4]);
                ((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().setEqSetting(0);
                eqSetting=0;

            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    /**
     * Applies the reverb preset for the spinner position to the helper's PresetReverb and stores
     * the position so onCreate can restore it.
     */
    private AdapterView.OnItemSelectedListener reverbListener=new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // Without a service, nothing is applied or stored.
            if(((MyApp)getApplicationContext()).getMusicSrv()==null)
                return;

            // Case order matches reverbList: 0 none, 1 large hall, 2 large room, 3 medium hall, 4
            // medium room, 5 small room, 6 plate.
            if (position == 0) {//none preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_NONE);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(0);
                reverbSetting=0;

            } else if (position == 1) {//large hall preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(1);
                reverbSetting=1;
            } else if (position == 2) {//large room preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_LARGEROOM);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(2);
                reverbSetting=2;
            }

            else if (position == 3) {//medium hall preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(3);
                reverbSetting=3;

            }
            else if (position == 4) {//medium room preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(4);
                reverbSetting=4;

            } else if (position == 5) {//small room preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(5);
                reverbSetting=5;

            } else if (position == 6) {//plate preset
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().getReverb().setPreset(PresetReverb.PRESET_PLATE);
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(6);
                reverbSetting=6;
            } else {//none
                // Any other position stores 0 but makes no setPreset call, so the reverb keeps its
                // current preset.
                reverbSetting=0;
                ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setReverbSettingInt(0);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };


    /**
     * Every progress change, whether from the user or from code, sets the bass boost strength and
     * stores the same value in the helper, so the stored level always follows the slider.
     */
    private SeekBar.OnSeekBarChangeListener bassBoostListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            final BassBoost bassBoost=((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getBassBoost();
            // Progress is limited to 0 to 1000 by setMax in onCreate, and that range fits in a
            // short.
            bassBoost.setStrength((short)progress);
            bassBoostLevel=(short)progress;
            ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setBassBoostLevel(bassBoostLevel);

        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end bassBoost_Listener


    /**
     * Every progress change sets the virtualizer strength and stores it in the helper, in the same
     * way as the bass boost listener.
     */
    private SeekBar.OnSeekBarChangeListener virtualizerListener
            = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            final Virtualizer virtualizer=((MyApp)getApplicationContext()).getMusicSrv().getmEqHelper().getVirtualizer();
            // The progress range of 0 to 1000 matches the virtualizer's strength scale, so no
            // scaling is done.
            virtualizer.setStrength((short)progress);
            virtualizerLevel=(short)progress;
            ((MyApp) getApplicationContext()).getMusicSrv().getmEqHelper().setVirtualizerLevel(virtualizerLevel);

        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };//end virtualizer_Listener


}//end EqualizerActivity
