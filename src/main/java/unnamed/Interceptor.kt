package unnamed

import unnamed.HttpClient.Call
import unnamed.HttpClient.Response

/**
 * Observes, modifies, and potentially short-circuits requests going out and the corresponding
 * responses coming back in.
 */
public interface Interceptor {
  public fun intercept(chain: Chain): Response

  public interface Chain {
    public fun request(): HttpRequestBuilder

    public fun proceed(request: HttpRequestBuilder): Response

    public fun call(): Call
  }
}
