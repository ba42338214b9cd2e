/*
 * Hands the context's system TopicsManager service to TopicsManagerBase, with newer-API lint
 * checks suppressed.
 */
package unnamed

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerWrapper(
    context: Context,
) : TopicsManagerBase(
    context.getSystemService(TopicsManager::class.java)
)
