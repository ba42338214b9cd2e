/*
 * Adds operations to add and remove single views on top of ViewGroupContract.
 */
package unnamed;

import android.view.View;

interface ViewHost extends ViewGroupContract {
   void add(View view);

   void remove(View view);
}
