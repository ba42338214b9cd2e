/*
 * Sends DRM key request bytes to a license URL and turns DRM failures into numeric error codes.
 * executeKeyRequest builds one request carrying the body and headers, reads the whole response
 * through a stats-recording source, and on a 307 or 308 status reissues it at the Location header,
 * up to five times. Every exception, the redirect limit included, is wrapped in a
 * KeyRequestException with the request and what the stats source saw. toErrorCode maps a throwable
 * by its type first and by the given state second; the SDK 34 checks recognise a NoSuchMethodError
 * raised for the named exception constructors.
 */
package unnamed;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.os.Build;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;

public final class DrmKeyRequests {

    public static KeyResponse.Result executeKeyRequest(DataSourceFactory dataSourceFactory, String licenseUrl, byte[] keyRequestData, Map<String, String> mediaDrmCallbackHeaders) throws KeyRequestException {
        // One stats wrapper spans all attempts, so the final URI, headers, response code and bytes
        // read reflect the last request made.
        StatsDataSource statsDataSource = new StatsDataSource(dataSourceFactory);
        DataSpec dataSpec = new DataSpec.Builder().setUri(licenseUrl).setHttpRequestHeaders(mediaDrmCallbackHeaders).setHttpMethod(2).setHttpBody(keyRequestData).setFlags(1).build();
        int manualRedirectCount = 0;
        DataSpec currentDataSpec = dataSpec;
        try {
            while (true) {
                DataSourceStream dataSourceStream = new DataSourceStream(statsDataSource, currentDataSpec);
                try {
                    byte[] readFully = StreamUtil.readFully(dataSourceStream);
                    // The load info keeps the first request's spec but the URI the stats source
                    // ended on, which differs after a redirect.
                    LoadEventInfo loadEventInfo = new LoadEventInfo(-1L, dataSpec, statsDataSource.getUri(), statsDataSource.getResponseHeaders(), SystemClock.elapsedRealtime(), 0, readFully.length);
                    return new KeyResponse.Result.Builder(readFully).setLoadInfo(loadEventInfo).build();
                } catch (HttpStatusException e) {
                    // Example: the first 307 is followed with the count at 0, raising it to 1;
                    // once the count reaches 5 no URL comes back and the status error is rethrown.
                    String redirectUrl = getRedirectUrl(e, manualRedirectCount);
                    if (redirectUrl == null) {
                        throw e;
                    }
                    manualRedirectCount++;
                    // Only the URI changes on a redirect; body, headers and method carry over.
                    currentDataSpec = currentDataSpec.buildUpon().setUri(redirectUrl).build();
                } finally {
                    // Runs on every attempt, redirected or not, so each stream is closed before
                    // the next one opens.
                    BinarySearch.closeQuietly(dataSourceStream);
                }
            }
        } catch (Exception exception) {
            // Also catches the rethrown status error, so callers only ever see KeyRequestException
            // from this method.
            throw new KeyRequestException(dataSpec, statsDataSource.getUri(), statsDataSource.getResponseCode(), statsDataSource.getBytesRead(), exception);
        }
    }

    /**
     * Type checks come first and in this order, so a throwable matching several types gets the
     * first match; only when none match does the state decide, and a state other than 1, 2 or 3
     * throws IllegalArgumentException.
     */
    public static int toErrorCode(Throwable throwable, int state) {
        if (throwable instanceof MediaDrm.MediaDrmStateException) {
            MediaDrm.MediaDrmStateException mediaDrmStateException = (MediaDrm.MediaDrmStateException) throwable;
            String diagnosticInfo = mediaDrmStateException.getDiagnosticInfo();
            return BinarySearch.mapDrmErrorCode(BinarySearch.parseDiagnosticCode(diagnosticInfo));
        } else if (throwable instanceof MediaDrmResetException) {
            return 6006;
        } else {
            if ((throwable instanceof NotProvisionedException) || isNotProvisionedError(throwable)) {
                return 6002;
            }
            if (throwable instanceof DeniedByServerException) {
                return 6007;
            }
            if (throwable instanceof ErrorCodeException) {
                return 6001;
            }
            if (throwable instanceof KeyErrors.Denied) {
                return 6003;
            }
            if (throwable instanceof LicenseException) {
                return 6008;
            }
            if (state == 1) {
                return 6006;
            }
            if (state == 2) {
                return 6004;
            }
            if (state == 3) {
                return 6002;
            }
            throw new IllegalArgumentException();
        }
    }

    private static String getRedirectUrl(HttpStatusException e, int manualRedirect) {
        Map<String, List<String>> headers;
        int statusCode = e.statusCode;
        // Other statuses, 301 and 302 included, are never followed here.
        if (statusCode != 307 && statusCode != 308) {
            return null;
        }
        // Needs both headroom under five redirects and a header map; the map is looked up with
        // exactly the key "Location", and only its first value is used.
        if (manualRedirect < 5 && (headers = e.headers) != null) {
            List<String> locations = headers.get("Location");
            return (locations == null || locations.isEmpty()) ? null : locations.get(0);
        }
        return null;
    }

    public static boolean isNotProvisionedError(Throwable throwable) {
        // True only on SDK 34, for a NoSuchMethodError whose message names the
        // NotProvisionedException constructor; toErrorCode treats this like the exception itself.
        return Build.VERSION.SDK_INT == 34 && (throwable instanceof NoSuchMethodError) && throwable.getMessage() != null && throwable.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }

    public static boolean isResourceBusyError(Throwable exception) {
        // Same test as above for the ResourceBusyException constructor.
        return Build.VERSION.SDK_INT == 34 && (exception instanceof NoSuchMethodError) && exception.getMessage() != null && exception.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }

}
