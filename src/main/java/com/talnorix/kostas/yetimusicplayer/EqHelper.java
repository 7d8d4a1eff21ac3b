/*
 * Binds an equalizer, virtualizer, bass boost and preset reverb to one audio session, restores
 * their saved settings from the app's preferences and, when enabled, pushes those settings into
 * the effects. The constructor does all loading and applying in one pass: it reads the five custom
 * band values, creates the four effects, loads the reverb, EQ preset, virtualizer and bass boost
 * settings into fields, then applies them only if enabled is true. The remaining accessors only
 * read and store fields. releaseEQObjects writes the settings back under the same preference keys
 * and then releases and clears the effects, so it must be the last call on an instance.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

public class EqHelper {

    private static final String TAG = "MyActivity";
    private Equalizer mEqualizer;
    private Virtualizer mVirtualizer;
    private BassBoost mBassBoost;
    private PresetReverb mReverb;
    Context mContext;
    /**
     * Ten built-in presets, indexed by EQ setting 0 to 9, each giving five band values in the
     * order 60, 230, 910, 3600 and 14000 Hz; the constructor turns each value into value times 100
     * millibels, so 5 means +5 dB.
     */
    int[][] eqPresetsValues = { { 3, 0, 0, 0, 3} ,{5, 3, -2, 4, 4},{6,0,2,4,1} ,{0, 0, 0, 0, 0}, {3, 0, 0, 2, -1}, {4, 1, 9, 3, 0}, {5, 3, 0, 1, 3},
        {4, 2, -2, 2, 5}, {-1, 2, 5, 1, -2}, {5, 3, -1, 3, 5}};
    /**
     * Band values for custom setting 10, in the same order and scale as the preset rows;
     * releaseEQObjects reads the array directly rather than through an accessor when saving it.
     */
    public int[] eqCustomValues = {0,0,0,0,0};
    private boolean mIsEqualizerSupported = true;
    /**
     * These five levels are stored and returned by their setters and getters; the constructor
     * neither reads nor applies them, and the same holds for mIsEqualizerSupported.
     */
    private int m60HzLevel = 15;
    private int m230HzLevel = 15;
    private int m910HzLevel = 15;
    private int m3600HzLevel = 15;
    private int m14000HzLevel = 15;
    private int mVirtualizerLevel = 0;
    private int mBassBoostLevel = 0;
    /**
     * Kept apart from mReverbSettingInt: the constructor chooses the reverb preset from the int
     * field only, and this short value is not saved on release.
     */
    private short mReverbSetting = 0;
    private int mEqSetting = 0;
    /**
     * Reverb choice from 0 to 6, mapped to a PresetReverb preset in the constructor and saved
     * again on release.
     */
    private int mReverbSettingInt = 0;


    public EqHelper(Context ctx, int audioSessionId ,boolean enabled){
        // The cast throws ClassCastException unless the application class is MyApp, which supplies
        // the preferences used here and in releaseEQObjects.
        mContext = (MyApp)ctx.getApplicationContext();
        // A custom band that was never saved defaults to 0, which gives a flat 0 dB band.
        eqCustomValues[0] = ((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqCustom1",0);
        eqCustomValues[1] = ((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqCustom2",0);
        eqCustomValues[2] = ((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqCustom3",0);
        eqCustomValues[3] = ((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqCustom4",0);
        eqCustomValues[4] = ((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqCustom5",0);

        // Each effect is created with priority 0 on the same session, so all four act on the same
        // player output.
        mEqualizer =  new Equalizer(0, audioSessionId);
        mEqualizer.setEnabled(enabled);

        mVirtualizer =  new Virtualizer(0, audioSessionId);
        mVirtualizer.setEnabled(enabled);

        mBassBoost =  new BassBoost(0, audioSessionId);
        mBassBoost.setEnabled(enabled);

        mReverb =  new PresetReverb(0, audioSessionId);
        mReverb.setEnabled(enabled);

        // These setters only store values and nothing reaches the effects before the enabled block
        // below, so a disabled helper still holds the saved settings and writes them back on
        // release.
        setReverbSettingInt(((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.reverbSetting",0));
        setEqSetting(((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.eqSetting",0));
        setVirtualizerLevel(((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.virtualizer",0));
        setBassBoostLevel(((MyApp)ctx.getApplicationContext()).getPrefs().getInt("com.talnorix.kostas.listfragment.bassBoost",0));

        // When disabled, the effects exist but keep their default levels and presets.
        if(enabled) {
            // band indices for the given frequencies (in milliHertz)
            final short band60Hz = getEqualizer().getBand(60000);
            // getBand returns the band whose range contains the frequency; on a device with wider
            // bands two of these frequencies can fall in one band, and the later setBandLevel call
            // then wins.
            final short band230Hz = getEqualizer().getBand(230000);
            final short band910Hz = getEqualizer().getBand(910000);
            final short band3600Hz = getEqualizer().getBand(3600000);
            final short band14000Hz = getEqualizer().getBand(14000000);
            // setting 10 is the user's custom preset
            if(mEqSetting!=10) {
                // Adding 15, scaling by 100 and subtracting 1500 nets to value times 100
                // millibels: for preset 1 the 60 Hz band gets ((5 + 15) * 100) - 1500 = 500, that
                // is +5 dB. An EQ setting above 10 or below 0 makes this row index throw
                // ArrayIndexOutOfBoundsException.
                mEqualizer.setBandLevel(band60Hz, (short) (((eqPresetsValues[mEqSetting][0] + 15) * 100) - 1500));
                mEqualizer.setBandLevel(band230Hz, (short) (((eqPresetsValues[mEqSetting][1] + 15) * 100) - 1500));
                mEqualizer.setBandLevel(band910Hz, (short) (((eqPresetsValues[mEqSetting][2] + 15) * 100) - 1500));
                mEqualizer.setBandLevel(band3600Hz, (short) (((eqPresetsValues[mEqSetting][3] + 15) * 100) - 1500));
                mEqualizer.setBandLevel(band14000Hz, (short) (((eqPresetsValues[mEqSetting][4] + 15) * 100) - 1500));
            }
            else{
                // Same scale for the custom values: a stored -3 becomes ((-3 + 15) * 100) - 1500 =
                // -300 millibels.
                mEqualizer.setBandLevel(band60Hz,(short)(((eqCustomValues[0]+15)*100)-1500));
                mEqualizer.setBandLevel(band230Hz,(short)(((eqCustomValues[1]+15)*100)-1500));
                mEqualizer.setBandLevel(band910Hz,(short)(((eqCustomValues[2]+15)*100)-1500));
                mEqualizer.setBandLevel(band3600Hz,(short)(((eqCustomValues[3]+15)*100)-1500));
                mEqualizer.setBandLevel(band14000Hz,(short)(((eqCustomValues[4]+15)*100)-1500));
            }

            // Settings 0 to 6 each pick one preset; any other value leaves the reverb on its
            // current preset.
            if (getReverbSettingInt() == 0) {
                getReverb().setPreset(PresetReverb.PRESET_NONE);
            } else if (getReverbSettingInt() == 1) {
                getReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
            } else if (getReverbSettingInt() == 2) {
                getReverb().setPreset(PresetReverb.PRESET_LARGEROOM);

            } else if (getReverbSettingInt() == 3) {
                getReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
            } else if (getReverbSettingInt() == 4) {
                getReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
            } else if (getReverbSettingInt() == 5) {
                getReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
            } else if (getReverbSettingInt() == 6) {
                getReverb().setPreset(PresetReverb.PRESET_PLATE);
            }

            // The int levels are narrowed to short, so a stored level above 32767 wraps before it
            // reaches the effect.
            getBassBoost().setStrength((short) getBassBoostLevel());
            getVirtualizer().setStrength((short) getVirtualizerLevel());
        }
    }
    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    public Virtualizer getVirtualizer() {
        return mVirtualizer;
    }

    public BassBoost getBassBoost() {
        return mBassBoost;
    }

    public PresetReverb getReverb() {
        return mReverb;
    }

    public int getVirtualizerLevel() {
        return mVirtualizerLevel;
    }

    public int getBassBoostLevel() {
        return mBassBoostLevel;
    }

    public short getReverbSetting() {
        return mReverbSetting;
    }

    public int getReverbSettingInt(){return mReverbSettingInt;}
    public int getEqSetting() {
        return mEqSetting;
    }

    public int get60HzLevel() {
        return m60HzLevel;
    }

    public int get230HzLevel() {
        return m230HzLevel;
    }

    public int get910HzLevel() {
        return m910HzLevel;
    }

    public int get3600HzLevel() {
        return m3600HzLevel;
    }

    public int get14000HzLevel() {
        return m14000HzLevel;
    }

    public boolean isEqualizerSupported() {
        return mIsEqualizerSupported;
    }

    public void set60HzLevel(final int val) {
        m60HzLevel = val;
    }

    public void set230HzLevel(final int val) {
        m230HzLevel = val;
    }

    public void set910HzLevel(final int val) {
        m910HzLevel = val;
    }

    public void set3600HzLevel(final int val) {
        m3600HzLevel = val;
    }

    public void set14000HzLevel(final int val) {
        m14000HzLevel = val;
    }

    public void setVirtualizerLevel(final int val) {
        mVirtualizerLevel = val;
    }

    public void setBassBoostLevel(final int val) {
        mBassBoostLevel = val;
    }

    public void setReverbSetting(final short val) {
        mReverbSetting = val;
    }

    public void setEqSetting(final int val) {
        mEqSetting = val;
    }
    public void setReverbSettingInt(final int val){mReverbSettingInt = val;}

    public void setIsEqualizerSupported(final boolean val) {
        mIsEqualizerSupported = val;
    }
    /**
     * Each put uses its own editor and apply(), which commits asynchronously, so the writes may
     * land after this method returns. The saved values are read from the EqHelper returned by the
     * app's music service, under the same keys the constructor reads.
     */
    public void releaseEQObjects() throws Exception{
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putBoolean("com.talnorix.kostas.listfragment.equalizerEnabled",((MyApp)mContext.getApplicationContext()).getIsEqualizerEnabled()).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.reverbSetting",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().getReverbSettingInt()).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqSetting",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().getEqSetting()).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.virtualizer",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().getVirtualizerLevel()).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.bassBoost",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().getBassBoostLevel()).apply();

        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom1",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[0]).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom2",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[1]).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom3",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[2]).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom4",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[3]).apply();
        ((MyApp)mContext.getApplicationContext()).getPrefs().edit().putInt("com.talnorix.kostas.listfragment.eqCustom5",((MyApp)mContext.getApplicationContext()).getMusicSrv().getmEqHelper().eqCustomValues[4]).apply();


        // Releasing frees the native effect resources held by the platform for this session.
        mEqualizer.release();
        mVirtualizer.release();
        mBassBoost.release();
        mReverb.release();

        // Once cleared, the effect getters return null and a second call to this method throws
        // NullPointerException at the first release.
        mEqualizer = null;
        mVirtualizer = null;
        mBassBoost = null;
        mReverb = null;
    }
}
