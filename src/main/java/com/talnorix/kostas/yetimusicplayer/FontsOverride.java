package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces (e.g. "MONOSPACE") with a font resource, so
 * every view that uses that family afterwards gets the font. A failure is printed and leaves the
 * default typeface as it was.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, int fontRes) {
        try {
            final Typeface regular = ResourcesCompat.getFont(context, fontRes);
            replaceFont(staticTypefaceFieldName, regular);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) throws Exception {
        final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        staticField.setAccessible(true);
        staticField.set(null, newTypeface);
    }
}
