/*
 * Pretty-prints XML log messages by running them through an identity Transformer with indenting
 * on, and falls back to the raw text.
 */
package unnamed;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Indents an XML message for the log; text that is not XML is handed back as it is. */
public class DefaultEventDispatcher implements LogAdapter {
    @Override
    public String format(String message) {
        if (message == null) {
            return "";
        }
        try {
            // A new factory and transformer are made on each call, so no transformer is shared
            // between calls or threads.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(message)), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return message;
        }
    }
}
