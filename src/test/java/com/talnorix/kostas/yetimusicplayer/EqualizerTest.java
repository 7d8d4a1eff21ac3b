/*
 * Checks the equalizer screen against the effect objects held by the music service's EqHelper.
 * Each test opens the screen through the main drawer, and most switch the effects on first. They
 * then move spinners or drag seek bars and read the resulting levels straight from the Equalizer,
 * BassBoost, Virtualizer and PresetReverb. Bars are driven with real touch events from drag() and
 * at(), so the screen's own seek-bar listeners run as they would for a finger. PhoneEqualizer
 * replaces the Equalizer shadow for the whole class, and the last test builds a second service to
 * check that the settings carry over.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The equalizer screen, opened from the main screen's drawer, working on the effects of
 * the music service's audio session (Robolectric's audio-effect shadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = EqualizerTest.PhoneEqualizer.class)
public class EqualizerTest {
    /**
     * Seek bars for bands 0 to 4 in order, so BARS[band] pairs with getBandLevel(band).
     */
    private static final int[] BARS = {R.id.seekBar60, R.id.seekBar230, R.id.seekBar910, R.id.seekBar3600, R.id.seekBar14000};

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;
    private EqHelper effects;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch(AppHost.musicFolder(tmp.getRoot(), "Abba/Gold/Waterloo", "Queen/Jazz/Bicycle"));
        // The helper is fetched once from the running service, so every test reads the same effect
        // objects the screen changes.
        effects = host.service.get().getmEqHelper();
    }

    @Test
    public void opensFromTheDrawer() {
        EqualizerActivity eq = open();
        List<String> texts = AppHost.texts(eq.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Equalizer", "Normal", "60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14 kHz", "None")));
    }

    @Test
    public void theSwitchTurnsTheEffectsOnAndOffAndStaysSoOnReopening() {
        EqualizerActivity eq = open();
        ToggleButton toggle = (ToggleButton) eq.findViewById(R.id.actionbar_toggle_switch);
        // Effects begin switched off, and the band bars stay disabled until the toggle is pressed.
        assertFalse(toggle.isChecked());
        assertFalse(eq.findViewById(R.id.seekBar60).isEnabled());
        toggle.performClick();
        assertEnabled(true);
        assertTrue(eq.findViewById(R.id.seekBar60).isEnabled());

        // Going back and reopening shows that the switch state is kept outside the activity: the
        // new screen comes up checked, with the bass-boost bar enabled.
        eq.onBackPressed();
        eq = open();
        toggle = (ToggleButton) eq.findViewById(R.id.actionbar_toggle_switch);
        assertTrue(toggle.isChecked());
        assertTrue(eq.findViewById(R.id.bassBoostSeekBar).isEnabled());
        toggle.performClick();
        assertEnabled(false);
        assertFalse(eq.findViewById(R.id.bassBoostSeekBar).isEnabled());
    }

    @Test
    public void choosingAPresetSetsTheBandBarsFromIt() {
        EqualizerActivity eq = switchedOn();
        ((Spinner) eq.findViewById(R.id.eqspinner)).setSelection(5);   // Heavy Metal: 4, 1, 9, 3, 0 dB
        assertBands(eq, 4, 1, 9, 3, 0);
    }

    @Test
    public void movingABandBarChangesThatBandsLevelAndGainText() {
        EqualizerActivity eq = switchedOn();
        // Progress 20 is 20 − 15 = +5 dB, which the Equalizer holds as 500 mB on band 2, the 910
        // Hz bar.
        drag((SeekBar) eq.findViewById(R.id.seekBar910), 20);
        assertEquals(500, effects.getEqualizer().getBandLevel((short) 2));
        assertEquals("+5 dB", ((TextView) eq.findViewById(R.id.Text910Gain)).getText().toString());
        assertEquals(300, effects.getEqualizer().getBandLevel((short) 0));   // Normal's +3 dB, untouched
    }

    @Test
    public void bassBoostAndVirtualizerBarsSetTheirStrengths() {
        EqualizerActivity eq = switchedOn();
        SeekBar bass = (SeekBar) eq.findViewById(R.id.bassBoostSeekBar);
        SeekBar virtualizer = (SeekBar) eq.findViewById(R.id.virtualizerSeekBar);
        // These two bars map progress straight to strength, with no offset: progress 600 gives
        // strength 600.
        drag(bass, 600);
        drag(virtualizer, 250);
        assertEquals(600, effects.getBassBoost().getRoundedStrength());
        assertEquals(250, effects.getVirtualizer().getRoundedStrength());
    }

    @Test
    public void aReverbChoiceSetsThePresetReverb() {
        EqualizerActivity eq = switchedOn();
        ((Spinner) eq.findViewById(R.id.spinner)).setSelection(1);   // Large Hall
        assertEquals(PresetReverb.PRESET_LARGEHALL, effects.getReverb().getPreset());
        ((Spinner) eq.findViewById(R.id.spinner)).setSelection(6);   // Plate
        assertEquals(PresetReverb.PRESET_PLATE, effects.getReverb().getPreset());
    }

    @Test
    public void gainTextsAndLevelsBelowAndAtTheCentre() {
        EqualizerActivity eq = switchedOn();
        SeekBar bar = (SeekBar) eq.findViewById(R.id.seekBar60);
        TextView gain = (TextView) eq.findViewById(R.id.Text60Gain);
        // Progress 12 gives 12 − 15 = −3 dB (−300 mB), 0 is the bottom at −15 dB (−1500 mB), and
        // 15 is the centre at 0 dB, printed without a sign.
        drag(bar, 12);
        assertEquals("-3 dB", gain.getText().toString());
        assertEquals(-300, effects.getEqualizer().getBandLevel((short) 0));
        drag(bar, 0);
        assertEquals("-15 dB", gain.getText().toString());
        assertEquals(-1500, effects.getEqualizer().getBandLevel((short) 0));
        drag(bar, 15);
        assertEquals("0 dB", gain.getText().toString());
        assertEquals(0, effects.getEqualizer().getBandLevel((short) 0));
    }

    @Test
    public void draggingFromAPresetMakesACustomSettingThatComesBack() {
        EqualizerActivity eq = switchedOn();
        Spinner presets = (Spinner) eq.findViewById(R.id.eqspinner);
        presets.setSelection(9);   // Rock: 5, 3, -1, 3, 5 dB
        // Dragging the 60 Hz bar to 10 sets −5 dB and must move the preset spinner to position 10;
        // going to Flat and back must restore Rock's bands with that one change.
        drag((SeekBar) eq.findViewById(R.id.seekBar60), 10);
        assertEquals(10, presets.getSelectedItemPosition());
        presets.setSelection(3);   // Flat
        presets.setSelection(10);  // Custom
        assertBands(eq, -5, 3, -1, 3, 5);
    }

    @Test
    public void theSettingsAreBackWhenTheServiceStartsAgain() {
        EqualizerActivity eq = switchedOn();
        ((Spinner) eq.findViewById(R.id.eqspinner)).setSelection(9);   // Rock: 5, 3, -1, 3, 5 dB
        ((Spinner) eq.findViewById(R.id.spinner)).setSelection(6);     // Plate
        drag((SeekBar) eq.findViewById(R.id.bassBoostSeekBar), 600);
        eq.onBackPressed();
        // Going back from the equalizer and pausing and stopping the main activity come before a
        // second service is built, which must find Rock's bands at 100 mB per dB, Plate, bass
        // boost 600 and the equalizer on.
        host.mainController.pause().stop();

        EqHelper again = Robolectric.buildService(MusicService.class).create().get().getmEqHelper();
        int[] db = {5, 3, -1, 3, 5};
        for (int band = 0; band < db.length; band++) {
            assertEquals(100 * db[band], again.getEqualizer().getBandLevel((short) band));
        }
        assertEquals(PresetReverb.PRESET_PLATE, again.getReverb().getPreset());
        assertEquals(600, again.getBassBoost().getRoundedStrength());
        assertTrue(again.getEqualizer().getEnabled());
    }

    private EqualizerActivity open() {
        ListView drawer = (ListView) host.main().findViewById(R.id.left_drawer);
        // The click at drawer position 8 must start EqualizerActivity, which follow() then picks
        // up from the main activity.
        drawer.performItemClick(drawer.getChildAt(8), 8, drawer.getItemIdAtPosition(8));
        return AppHost.follow(host.main(), EqualizerActivity.class).get();
    }

    private EqualizerActivity switchedOn() {
        EqualizerActivity eq = open();
        ((ToggleButton) eq.findViewById(R.id.actionbar_toggle_switch)).performClick();
        return eq;
    }

    /**
     * The single switch drives all four effects together, so each effect must match the expected
     * state.
     */
    private void assertEnabled(boolean on) {
        assertEquals(on, effects.getEqualizer().getEnabled());
        assertEquals(on, effects.getBassBoost().getEnabled());
        assertEquals(on, effects.getVirtualizer().getEnabled());
        assertEquals(on, effects.getReverb().getEnabled());
    }

    /** A finger put on the bar's thumb and moved along the bar to the point of this progress. */
    private static void drag(SeekBar bar, int progress) {
        // Starting the touch at the thumb's current position means the down event leaves progress
        // where it was; the move and up events, 10 ms apart at mid-height, carry it to the target.
        float start = at(bar, bar.getProgress());
        float x = at(bar, progress);
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The phone's five-band equalizer, which Robolectric's shadow leaves out: it tells the band that
     * holds 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz (0 to 4), and every band starts at 0 mB.
     */
    @Implements(Equalizer.class)
    public static class PhoneEqualizer extends ShadowEqualizer {
        /**
         * Centre frequencies in milliHertz, the unit Equalizer.getBand takes: 60 Hz, 230 Hz, 910
         * Hz, 3.6 kHz and 14 kHz.
         */
        private static final int[] CENTRES = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // For each band two queries are tried: which band holds a given frequency, answered
            // with the band index, and that band's level, answered with 0; anything else falls
            // through to ShadowEqualizer.
            for (short band = 0; band < CENTRES.length; band++) {
                // Queries arrive as two native-order ints, parameter id then value, and are
                // matched by comparing whole buffers built the same way; for example
                // getBand(910000) matches at band 2 and gets 2 back.
                if (parameter.equals(ints(Equalizer.PARAM_GET_BAND, CENTRES[band]))) {
                    return Optional.of(shortValue(band));
                }
                if (parameter.equals(ints(Equalizer.PARAM_BAND_LEVEL, band))) {
                    return Optional.of(shortValue((short) 0));
                }
            }
            return super.getDefaultParameter(parameter);
        }

        private static ByteBuffer ints(int a, int b) {
            ByteBuffer out = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(a).putInt(b);
            // Rewinding returns the position to 0, so the eight written bytes are the remaining
            // content that ByteBuffer.equals compares.
            out.rewind();
            return out;
        }

        private static ByteBuffer shortValue(short value) {
            ByteBuffer out = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(value);
            // Rewound so the reader of the reply finds the short from the start.
            out.rewind();
            return out;
        }
    }

    /** Each band's bar sits at 15 + its gain in dB, and the Equalizer has that level in mB. */
    private void assertBands(EqualizerActivity eq, int... db) {
        for (int band = 0; band < BARS.length; band++) {
            // For example, Heavy Metal's 9 dB on band 2 puts the 910 Hz bar at 24 and its level at
            // 900 mB.
            assertEquals(15 + db[band], ((SeekBar) eq.findViewById(BARS[band])).getProgress());
            assertEquals(100 * db[band], effects.getEqualizer().getBandLevel((short) band));
        }
    }

    private static float at(SeekBar bar, int progress) {
        // The track is the bar's width less both paddings, and a progress sits at its share of
        // getMax() along it: width 300, paddings 16, max 30 and progress 20 give 16 + 268 × 20 /
        // 30 ≈ 194.7.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + track * (float) progress / bar.getMax();
    }
}
