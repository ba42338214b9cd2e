/*
 * Declares three cache-handling modes: normal lookup, skipping the lookup, and ignoring
 * expiration.
 */
package unnamed;

enum CachePolicy {
  USE_CACHE,
  SKIP_CACHE_LOOKUP,
  IGNORE_CACHE_EXPIRATION
}
