/*
 * Decides whether a layout being inflated is the target of an include tag in an outer layout.
 * checkInclude takes an AttributeSet, and for a root-level parser it drops finished or collected
 * parsers from the stack, compares the parser with the one still active beneath it, and pushes it.
 * Parsers are held weakly so the stack does not keep them alive.
 */
package unnamed;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class IncludeParserTracker {
    private final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    // A missing parser, or one that fails to report its state, counts as finished.
    private static boolean isEndOfDocument(XmlPullParser parser) {
        if (parser != null) {
            try {
                if (parser.getEventType() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    return false;
                }
            } catch (XmlPullParserException unused) {
            }
        }
        return true;
    }

    /**
     * Pops from the top until it finds a parser still inside its document, so stale entries are
     * removed lazily; returns null once the stack is empty.
     */
    private static XmlPullParser findActiveParser(Deque<WeakReference<XmlPullParser>> deque) {
        while (!deque.isEmpty()) {
            XmlPullParser parser = (XmlPullParser) deque.peek().get();
            if (!isEndOfDocument(parser)) {
                return parser;
            }
            deque.pop();
        }
        return null;
    }

    private static boolean isNestedInclude(XmlPullParser parser, XmlPullParser parser2) {
        try {
            // True only when the outer parser is a different object positioned on a start tag
            // named include.
            if (parser2 != null && parser != parser2 && parser2.getEventType() == XmlPullParser.START_TAG) {
                return "include".equals(parser2.getName());
            }
            return false;
        } catch (XmlPullParserException unused) {
            return false;
        }
    }

    boolean checkInclude(AttributeSet attrs) {
        if (!(attrs instanceof XmlPullParser)) {
            return false;
        }

        XmlPullParser parser = (XmlPullParser) attrs;
        // Depth 1 means the parser is on the root element of its layout, so only roots are
        // tracked.
        if (parser.getDepth() != 1) {
            return false;
        }

        XmlPullParser last = findActiveParser(this.parserStack);
        // The outer parser is looked up before the push so the new one is never compared with
        // itself.
        this.parserStack.push(new WeakReference<>(parser));
        return isNestedInclude(parser, last);
    }
}
