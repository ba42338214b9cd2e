/*
 * Maps an integer type code to a newly built GL filter, so callers can ask for an effect or
 * transition by number alone. The one static method runs a chain of nested switches; each level
 * handles one block of codes and passes anything else on to the next, and the last default yields
 * null. Several filter classes serve more than one code and are told apart by a small mode
 * argument, by constructor flags or only by the code itself. No state is kept between calls, so
 * every call builds a fresh instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

public class FilterFactory {
    /**
     * Returns a new filter for the given code, or null for any code no switch level lists (for
     * example 0, 57, 58, 1004, 1005 or 1008), so callers must handle null. Every constructor also
     * receives the code itself, so classes shared by several codes can still tell which one was
     * asked for.
     */
    public static GlFilter createFilter(Context context, int type) {
        // Set on every path through the switches, so the single return at the end always has a
        // value.
        GlFilter glFilter;
        int rgb;
        // The four codes here are checked first, but all case constants across the nested levels
        // are distinct, so the order of the levels does not change which filter a code maps to.
        switch (type) {
            case 1006:
                // Codes 1006 and 1007 share one class and differ only in the mode argument, 0 and
                // 1.
                glFilter = new SwitchableEffectFilter(0, context, type);
                break;
            case 1007:
                glFilter = new SwitchableEffectFilter(1, context, type);
                break;
            case 8888:
                // This class is reached only from 8888, always with index 0.
                glFilter = new IndexedEffectFilter(0, context, type);
                break;
            case 4195312:
                glFilter = new ExtendedEffectFilter(context, type);
                break;
            default:
                // This level covers the contiguous block 1 to 56; anything outside it falls to the
                // default further down.
                switch (type) {
                    case 1:
                        glFilter = new NativeFilter(context, type);
                        break;
                    case 2:
                        // Color.rgb packs an opaque ARGB int, so this passes 0xFF000000 and code 3
                        // below passes 0xFFFFFFFF to the same class.
                        rgb = Color.rgb(0, 0, 0);
                        glFilter = new ColorTransitionFilter(rgb, context, type);
                        break;
                    case 3:
                        rgb = Color.rgb(255, 255, 255);
                        glFilter = new ColorTransitionFilter(rgb, context, type);
                        break;
                    case 4:
                        glFilter = new SimpleTransitionFilter(context, type);
                        break;
                    case 5:
                        // Codes 5 to 8 map to modes 0, 1, 3, 2, not in rising order, so
                        // renumbering these cases would change which variant each code gives.
                        glFilter = new DirectionalFilter(0, context, type);
                        break;
                    case 6:
                        glFilter = new DirectionalFilter(1, context, type);
                        break;
                    case 7:
                        glFilter = new DirectionalFilter(3, context, type);
                        break;
                    case 8:
                        glFilter = new DirectionalFilter(2, context, type);
                        break;
                    case 9:
                        // Codes 9 to 12 follow the same 0, 1, 3, 2 mode order as codes 5 to 8
                        // above.
                        glFilter = new DirectionFilter(0, context, type);
                        break;
                    case 10:
                        glFilter = new DirectionFilter(1, context, type);
                        break;
                    case 11:
                        glFilter = new DirectionFilter(3, context, type);
                        break;
                    case 12:
                        glFilter = new DirectionFilter(2, context, type);
                        break;
                    case 13:
                        // Codes 13 to 16 take modes 0 to 3 in order, but 17 to 20 take them in
                        // swapped pairs: 5, 4, 7, 6.
                        glFilter = new EightWayTransitionFilter(0, context, type);
                        break;
                    case 14:
                        glFilter = new EightWayTransitionFilter(1, context, type);
                        break;
                    case 15:
                        glFilter = new EightWayTransitionFilter(2, context, type);
                        break;
                    case 16:
                        glFilter = new EightWayTransitionFilter(3, context, type);
                        break;
                    case 17:
                        glFilter = new EightWayTransitionFilter(5, context, type);
                        break;
                    case 18:
                        glFilter = new EightWayTransitionFilter(4, context, type);
                        break;
                    case 19:
                        glFilter = new EightWayTransitionFilter(7, context, type);
                        break;
                    case 20:
                        glFilter = new EightWayTransitionFilter(6, context, type);
                        break;
                    case 21:
                        // Codes 21 and 22 give modes 0 and 1; codes 23 and 24 below follow the
                        // same pattern with another class.
                        glFilter = new TwoWayTransitionFilter(0, context, type);
                        break;
                    case 22:
                        glFilter = new TwoWayTransitionFilter(1, context, type);
                        break;
                    case 23:
                        glFilter = new PairTransitionFilter(0, context, type);
                        break;
                    case 24:
                        glFilter = new PairTransitionFilter(1, context, type);
                        break;
                    case 25:
                        glFilter = new WhiteFlashTransitionFilter(context, type);
                        break;
                    case 26:
                        glFilter = new PlainTransitionFilter(context, type);
                        break;
                    case 27:
                        glFilter = new GlitchTransitionFilter(context, type);
                        break;
                    case 28:
                        glFilter = new SecondaryTransitionFilter(context, type);
                        break;
                    case 29:
                        glFilter = new GlitchPixelTransitionFilter(context, type);
                        break;
                    case 30:
                        // Codes 30 and 31 take modes 0 and 1 in order, as do 34 and 35 further
                        // down.
                        glFilter = new BinaryTransitionFilter(0, context, type);
                        break;
                    case 31:
                        glFilter = new BinaryTransitionFilter(1, context, type);
                        break;
                    case 32:
                        glFilter = new FixedTransitionFilter(context, type);
                        break;
                    case 33:
                        glFilter = new DefaultTransitionFilter(context, type);
                        break;
                    case 34:
                        glFilter = new DualModeTransitionFilter(0, context, type);
                        break;
                    case 35:
                        glFilter = new DualModeTransitionFilter(1, context, type);
                        break;
                    case 36:
                        // Here the order is reversed: code 36 gives mode 1 and 37 gives mode 0;
                        // codes 38 and 39 below are reversed the same way.
                        glFilter = new ZoomSliceTransitionFilter(1, context, type);
                        break;
                    case 37:
                        glFilter = new ZoomSliceTransitionFilter(0, context, type);
                        break;
                    case 38:
                        glFilter = new ReversibleTransitionFilter(1, context, type);
                        break;
                    case 39:
                        glFilter = new ReversibleTransitionFilter(0, context, type);
                        break;
                    case 40:
                        // Codes 40 to 42 take modes 0, 1 and 2 in rising order.
                        glFilter = new RotateSliceTransitionFilter(0, context, type);
                        break;
                    case 41:
                        glFilter = new RotateSliceTransitionFilter(1, context, type);
                        break;
                    case 42:
                        glFilter = new RotateSliceTransitionFilter(2, context, type);
                        break;
                    case 43:
                        glFilter = new FourSliceTransitionFilter(context, type);
                        break;
                    case 44:
                        // Reversed block: code 44 gives mode 3 and each following code one less,
                        // down to 47 giving mode 0.
                        glFilter = new FourWayTransitionFilter(3, context, type);
                        break;
                    case 45:
                        glFilter = new FourWayTransitionFilter(2, context, type);
                        break;
                    case 46:
                        glFilter = new FourWayTransitionFilter(1, context, type);
                        break;
                    case 47:
                        glFilter = new FourWayTransitionFilter(0, context, type);
                        break;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                        // Codes 48 to 51 build the same class with no mode argument, so the passed
                        // code is the only thing that separates them.
                        glFilter = new BrightnessFilter(context, type);
                        break;
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                        // Likewise codes 52 to 56 share one class and differ only by the passed
                        // code.
                        glFilter = new SharedTransitionFilter(context, type);
                        break;
                    default:
                        // Third level, for codes 59 to 65; 57 and 58 have no case here or
                        // anywhere, so they end up as null.
                        switch (type) {
                            case 59:
                                glFilter = new DarkDissolveFilter(context, type);
                                break;
                            case 60:
                                glFilter = new AuxiliaryTransitionFilter(context, type);
                                break;
                            case 61:
                                // All five codes from 61 to 65 build the same class with the same
                                // drawable list; only the three boolean flags and the code differ,
                                // and each call resolves that list again through the context.
                                glFilter = new DissolveTransitionFilter(false, false, false,
                                        DisplayUtils2.drawableUris(context, StringDecoder2.decode("", ""), 4),
                                        context, type);
                                break;
                            case 62:
                                glFilter = new DissolveTransitionFilter(false, false, false,
                                        DisplayUtils2.drawableUris(context, StringDecoder2.decode("", ""), 4),
                                        context, type);
                                break;
                            case 63:
                                // Code 63 differs from 61, 62 and 64 only in its second flag being
                                // true.
                                glFilter = new DissolveTransitionFilter(false, true, false,
                                        DisplayUtils2.drawableUris(context, StringDecoder2.decode("", ""), 4),
                                        context, type);
                                break;
                            case 64:
                                glFilter = new DissolveTransitionFilter(false, false, false,
                                        DisplayUtils2.drawableUris(context, StringDecoder2.decode("", ""), 4),
                                        context, type);
                                break;
                            case 65:
                                // Code 65 is the only one here with the first and third flags set.
                                glFilter = new DissolveTransitionFilter(true, false, true,
                                        DisplayUtils2.drawableUris(context, StringDecoder2.decode("", ""), 4),
                                        context, type);
                                break;
                            default:
                                // Codes 1000 to 1003 each get their own class with no mode
                                // argument.
                                switch (type) {
                                    case 1000:
                                        glFilter = new StandardEffectFilter(context, type);
                                        break;
                                    case 1001:
                                        glFilter = new ClassicEffectFilter(context, type);
                                        break;
                                    case 1002:
                                        glFilter = new BasicEffectFilter(context, type);
                                        break;
                                    case 1003:
                                        glFilter = new SimpleEffectFilter(context, type);
                                        break;
                                    default:
                                        // Codes 1009 to 1014; 1008 is not listed and gives null.
                                        switch (type) {
                                            case 1009:
                                                glFilter = new PlainEffectFilter(context, type);
                                                break;
                                            case 1010:
                                                // One class spans two levels: 1010 to 1014 give
                                                // modes 1 to 5 here, while 4195319 gives mode 0 and
                                                // 4195321 gives mode 6 in the last level.
                                                glFilter = new MultiModeEffectFilter(1, context, type);
                                                break;
                                            case 1011:
                                                glFilter = new MultiModeEffectFilter(2, context, type);
                                                break;
                                            case 1012:
                                                glFilter = new MultiModeEffectFilter(3, context, type);
                                                break;
                                            case 1013:
                                                glFilter = new MultiModeEffectFilter(4, context, type);
                                                break;
                                            case 1014:
                                                glFilter = new MultiModeEffectFilter(5, context, type);
                                                break;
                                            default:
                                                // Large codes are split across this level, the last
                                                // level and the top switch (4195312), so a new code
                                                // in that range can go in any of them.
                                                switch (type) {
                                                    case 4195308:
                                                        glFilter = new ExtraEffectFilter(context, type);
                                                        break;
                                                    case 4195309:
                                                        glFilter = new AdditionalEffectFilter(context, type);
                                                        break;
                                                    default:
                                                        switch (type) {
                                                            case 4195319:
                                                                glFilter = new MultiModeEffectFilter(0, context, type);
                                                                break;
                                                            case 4195320:
                                                                glFilter = new SupplementaryEffectFilter(context, type);
                                                                break;
                                                            case 4195321:
                                                                glFilter = new MultiModeEffectFilter(6, context, type);
                                                                break;
                                                            default:
                                                                // Reached for every unlisted code; no exception is
                                                                // thrown.
                                                                glFilter = null;
                                                                break;
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        return glFilter;
    }
}
