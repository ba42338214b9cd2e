/*
 * Exposes the consent SDK's internal classes as two static calls: one returns the
 * ConsentInformation for a context, and the other reports through a callback, either at once or
 * after the SDK loader runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzcs;

public final class ConsentHelper {
    @RecentlyNonNull
    public static ConsentInformation getConsentInfo(@RecentlyNonNull Context context) {
        return zza.a(context).b();
    }

    public static void requestConsent(
            @RecentlyNonNull final Activity activity, @RecentlyNonNull final ActivityRequester.ResultCallback callback) {
        // When b() on the consent information is true, the callback gets null at once and no
        // loader is fetched.
        if (zza.a(activity).b().b()) {
            callback.onResult(null);
            return;
        }
        zzbo loader = zza.a(activity).c();
        zzcs.a();
        // The same callback is wrapped in the zzbm and is also passed directly as
        // callback::onResult.
        loader.b(new zzbm(activity, callback), callback::onResult);
    }

    public interface ConsentFailureListener {
        void onFailure(@RecentlyNonNull StatusMessage error);
    }

    public interface ConsentSuccessListener {
        void onSuccess(@RecentlyNonNull ActivityRequester consentForm);
    }
}
