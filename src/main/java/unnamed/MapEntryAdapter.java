/*
 * Converter over map entries whose apply always throws AbstractMethodError; its constructor passes
 * null to the Converter base.
 */
package unnamed;

import java.util.Map;

class MapEntryAdapter extends Converter<Map.Entry<Object, Object>, Object> {
    protected Object apply(Object object) {
        throw new AbstractMethodError();
    }

    protected MapEntryAdapter() {
        super(null);
    }
}
