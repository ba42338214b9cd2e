/*
 * Builds a Typeface from raw font data through the platform class android.graphics.FontFamily and
 * Typeface.createFromFamiliesWithDefault, both reached by reflection. The static initializer looks
 * up the class, its no-argument constructor, addFontWeightStyle and the factory. If a lookup
 * throws ClassNotFoundException or NoSuchMethodException, the fields stay null and isSupported
 * reports false. Both create methods follow one path: make an empty family, load each font into a
 * ByteBuffer, and add it with its TTC index, weight and italic flag. They then wrap the single
 * family in a one-element array for the factory, and any failed load, add or reflective call makes
 * them return null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

class ReflectiveTypefaceBuilder extends FontMatcher {

    private static final Class<?> fontFamilyClass;
    private static final Constructor<?> fontFamilyConstructor;
    private static final Method addFontWeightStyleMethod;
    private static final Method createFromFamiliesMethod;

    static {
        Class font_family_class;
        Constructor font_family_ctor;
        Method create_from_families_method_temp = null;
        Method add_font_weight_style_method_temp;
        try {
            // Make sure all foundational components are present (or whether an exception is thrown).
            font_family_class = Class.forName("android.graphics.FontFamily");
            font_family_ctor = font_family_class.getConstructor(new Class[0]);
            add_font_weight_style_method_temp = font_family_class.getMethod("addFontWeightStyle", ByteBuffer.class, Integer.TYPE, List.class, Integer.TYPE, Boolean.TYPE);
            // The parameter type is FontFamily[]. It is obtained from the class of a one-element
            // array because the element class is only known at run time.
            create_from_families_method_temp = Typeface.class.getMethod("createFromFamiliesWithDefault", Array.newInstance(font_family_class, 1).getClass());
        } catch (ClassNotFoundException e) {
            font_family_class = null;
            font_family_ctor = null;
            add_font_weight_style_method_temp = null;
        } catch (NoSuchMethodException e2) {
            font_family_class = null;
            font_family_ctor = null;
            add_font_weight_style_method_temp = null;
        }
        fontFamilyClass = font_family_class;
        fontFamilyConstructor = font_family_ctor;
        addFontWeightStyleMethod = add_font_weight_style_method_temp;
        createFromFamiliesMethod = create_from_families_method_temp;
    }

    private static boolean addFontToFamily(Object family, ByteBuffer font, int ttcIndex, int weight, boolean italic) {
        try {
            // Passes null for the List parameter and returns the method's own boolean result.
            // IllegalAccessException and InvocationTargetException count as false.
            return ((Boolean) addFontWeightStyleMethod.invoke(family, font, Integer.valueOf(ttcIndex), null, Integer.valueOf(weight), Boolean.valueOf(italic))).booleanValue();
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e2) {
            return false;
        }
    }

    private static Typeface createTypeface(Object family) {
        try {
            // The factory takes an array of families, so the single family goes into a one-element
            // FontFamily[] typed by the reflected class.
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, family);
            return (Typeface) createFromFamiliesMethod.invoke(null, familyArray);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e2) {
            return null;
        }
    }

    public static boolean isSupported() {
        // addFontWeightStyleMethod is non-null only when all four lookups succeeded, because a
        // failure at the last lookup also resets it to null in the catch; so this one check covers
        // every field. The create methods assume this returned true: with null fields their
        // reflective calls would throw NullPointerException, which is not caught.
        return addFontWeightStyleMethod != null;
    }

    private static Object newFontFamily() {
        try {
            return fontFamilyConstructor.newInstance(new Object[0]);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e2) {
            return null;
        } catch (InvocationTargetException e3) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontResources.FontFamilyFiles fonts, Resources resources, int style) {
        Object family = newFontFamily();
        if (family == null) {
            return null;
        }
        // Returns at the first font that fails to load or add, so a partly built family is never
        // turned into a Typeface.
        for (FontResources.FontFile fontFile : fonts.getFonts()) {
            ByteBuffer fontBuffer = FontFileUtils.loadResourceBuffer(context, resources, fontFile.getResourceId());
            if (fontBuffer == null) {
                return null;
            }
            if (!addFontToFamily(family, fontBuffer, fontFile.getTtcIndex(), fontFile.getWeight(), fontFile.isItalic())) {
                return null;
            }
        }
        return createTypeface(family);
    }

    @Override
    public Typeface createFromFonts(Context context, CancellationSignal cancellationSignal, FontProvider.FontResult[] fonts, int style) {
        Object family = newFontFamily();
        if (family == null) {
            return null;
        }
        // Buffers are kept per Uri, so several results pointing at the same file are read only
        // once. A failed load is stored as null and ends the build right after.
        CompactArrayMap<Uri, ByteBuffer> buffers = new CompactArrayMap<>();
        for (FontProvider.FontResult font : fonts) {
            Uri fontFileUri = font.getUri();
            ByteBuffer fontBuffer = buffers.get(fontFileUri);
            if (fontBuffer == null) {
                fontBuffer = FontFileUtils.loadUriBuffer(context, cancellationSignal, fontFileUri);
                buffers.put(fontFileUri, fontBuffer);
            }
            if (fontBuffer == null) {
                return null;
            }
            if (!addFontToFamily(family, fontBuffer, font.getTtcIndex(), font.getWeight(), font.isItalic())) {
                return null;
            }
        }
        Typeface typeface = createTypeface(family);
        if (typeface == null) {
            return null;
        }
        // The family is built with default styling, and the requested style is then derived from
        // the resulting typeface.
        return Typeface.create(typeface, style);
    }
}
