/*
 * Holds a topic's two version numbers and its id; toString prints them in the form "Topic {
 * TaxonomyVersion=…, ModelVersion=…, TopicCode=… }".
 */
package unnamed

data class TopicKey(
    val taxonomyVersion: Long,
    val modelVersion: Long,
    val topicId: Int,
) {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("TaxonomyVersion=$taxonomyVersion, ModelVersion=$modelVersion, TopicCode=$topicId")
        sb.append(" }")
        return "Topic { $sb"
    }
}
