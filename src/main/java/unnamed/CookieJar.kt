package unnamed

/**
 * Provides **policy** and **persistence** for HTTP cookies.
 *
 * The default implementation, [NO_COOKIES], accepts no cookies and returns none.
 */
public interface CookieJar {

  /**
   * Saves [cookies] from an HTTP response to this store according to this
   * jar's policy.
   */
  public fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>)

  /**
   * Returns cookies to be included in an HTTP request to [url]. This method
   * should return a possibly-empty list.
   */
  public fun loadForRequest(url: HttpUrl): List<Cookie>

  public companion object {
    /** A cookie jar that never accepts any cookies. */
    @JvmField
    public val NO_COOKIES: CookieJar = NoCookieJar()

    /**
     * A CookieJar that rejects all cookies.
     */
    private class NoCookieJar : CookieJar {
      override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit

      override fun loadForRequest(url: HttpUrl): List<Cookie> = listOf()
    }
  }
}
