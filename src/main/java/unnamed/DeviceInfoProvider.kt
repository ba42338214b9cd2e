/*
 * Returns the info pair list built by CollectionsHelper.createList() and reads nothing from the
 * context itself.
 */
package unnamed

import android.content.Context
import android.util.Pair

class DeviceInfoProvider(context: Context) : ContextInfoBase(context) {

    override fun getInfoPairs(): List<Pair<String, String>> = CollectionsHelper.createList()

}
