/*
 * Builds a ShapeGroup2 from named properties read off an E50 reader, filling each field from the
 * branch chosen for that property. Absent properties stay null, hidden defaults to false, and
 * reversed defaults to whether flags equals 3.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;

class ShapeGroupParser2 {
    /**
     * Its eleven entries line up in order with switch cases 0 to 10 below.
     */
    private static final E50.a PROPERTY_NAMES =
            E50.a.a(
                    "nm",
                    "sy",
                    "pt",
                    "p",
                    "r",
                    "or",
                    "os",
                    "ir",
                    "is",
                    "hd",
                    "d");

    static ShapeGroup2 parseShapeGroup(E50 reader, Qa0 composition, int flags)
            throws EOFException, StreamException {

        boolean hidden = false;
        // Starts as flags == 3, but a property handled by case 10 overwrites it; for example,
        // flags 3 with a value of 1 read there gives false.
        boolean reversed = flags == 3;

        String name = null;
        ShapeGroup2.Type pathType = null;
        j3 points = null;
        PointKeyframes<PointF, PointF> position = null;
        j3 rotation = null;
        j3 innerRadius = null;
        j3 outerRadius = null;
        j3 innerRoundedness = null;
        j3 outerRoundedness = null;
        // Properties may come in any order; a property that repeats overwrites the earlier value.
        while (reader.h()) {
            switch (reader.G(PROPERTY_NAMES)) {
                case 0:
                    name = reader.x();
                    break;
                case 1:
                    pathType = ShapeGroup2.Type.fromValue(reader.p());
                    break;
                case 2:
                    points = y3.f(reader, composition, false);
                    break;
                case 3:
                    position = PointKeyframeParser.parse(reader, composition);
                    break;
                case 4:
                    rotation = y3.f(reader, composition, false);
                    break;
                case 5:
                    // The radius values go through y3.e, while rotation, points and roundedness
                    // use y3.f with false.
                    outerRadius = y3.e(reader, composition);
                    break;
                case 6:
                    outerRoundedness = y3.f(reader, composition, false);
                    break;
                case 7:
                    innerRadius = y3.e(reader, composition);
                    break;
                case 8:
                    innerRoundedness = y3.f(reader, composition, false);
                    break;
                case 9:
                    hidden = reader.i();
                    break;
                case 10:
                    reversed = reader.p() == 3;
                    break;
                default:
                    // Any result outside 0 to 10 takes this branch, so unknown properties leave no
                    // field set.
                    reader.L();
                    reader.N();
                    break;
            }
        }

        // The constructor takes innerRadius before outerRadius, the reverse of the order the cases
        // fill them.
        return new ShapeGroup2(
                name,
                pathType,
                points,
                position,
                rotation,
                innerRadius,
                outerRadius,
                innerRoundedness,
                outerRoundedness,
                hidden,
                reversed);

    }

}
