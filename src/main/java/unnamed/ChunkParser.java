/*
 * Extracts one Frame from a nested reader stream. parseTrack walks the outer entries and, for the
 * entry matched by effectField, calls parseBlock on each nested element, keeping the last Frame
 * any element produced. parseBlock reads a type and a value from one element and builds the Frame
 * through y3.e only when that type equals 0. Entries matching neither name list go to reader.L()
 * and reader.N() instead of being parsed.
 */
package unnamed;

import java.io.EOFException;

class ChunkParser {

    static Frame parseTrack(E50 reader, Qa0 composition)
            throws EOFException, w50 {
        // Stays null when no element yields a Frame, so callers must handle a null result; with
        // several matching elements the last one wins.
        Frame frame = null;
        while (reader.h()) {
            switch (reader.G(effectField)) {
                case 0:
                    reader.b();
                    while (reader.h()) {
                        Frame newFrame = parseBlock(reader, composition);
                        if (newFrame != null) {
                            frame = newFrame;
                        }
                    }
                    reader.f();
                    break;
                default:
                    reader.L();
                    reader.N();
            }
        }
        return frame;
    }

    private static final E50.a effectField = E50.a.a("ef");

    private static final E50.a typeField = E50.a.a("ty", "v");

    private static Frame parseBlock(E50 reader, Qa0 composition)
            throws EOFException, w50 {
        Frame frame = null;
        reader.c();
        // The value is only parsed when the type read before it is 0.
        boolean matchingType = false;
        while (reader.h()) {
            switch (reader.G(typeField)) {
                case 0:
                    matchingType = reader.p() == 0;
                    break;
                case 1:
                    if (matchingType) {
                        frame = new Frame(y3.e(reader, composition));
                    } else {
                        reader.N();
                    }
                    break;
                default:
                    reader.L();
                    reader.N();
            }
        }

        reader.g();
        return frame;
    }
}
