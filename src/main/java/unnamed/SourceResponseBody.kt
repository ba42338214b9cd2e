/*
 * Response body over an existing buffered source; the media type is parsed on each call, or null
 * without content-type.
 */
package unnamed

class SourceResponseBody(
    private val contentTypeString: String?,
    private val contentLength: Long,
    private val source: BufferedSource
) : HttpResponse() {

    override fun getMediaType() =
        contentTypeString?.let { MediaType.parse(it) }

    override fun getContentLength() = contentLength

    override fun getSource() = source
}
