package unnamed;

import com.google.android.gms.internal.ads.zzak;
import com.google.android.gms.internal.ads.zzan;
import com.google.android.gms.internal.ads.zzau;
import com.google.android.gms.internal.ads.zzav;
import com.google.android.gms.internal.ads.zzax;
import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzbf;
import com.google.android.gms.internal.ads.zzbn;
import com.google.android.gms.internal.ads.zzbv;

/**
 * A stub listener containing all no-op operations
 */
public final class PlayerEventSinks {
    public static void onMediaItemTransition(zzaz player, zzbf mediaItem, int reason) {
    }

    public static void onTimelineChanged(zzaz player, zzak timeline, int reason) {
    }

    public static void onTracksChanged(zzaz player, zzbn tracks) {
    }

    public static void onPlaybackParametersChanged(zzaz player, zzan playbackParameters) {
    }

    public static void onIsLoadingChanged(zzaz player, boolean isLoading) {
    }

    public static void onPlayerErrorChanged(zzaz player, zzax error) {
    }

    @Deprecated
    public static void onPlayWhenReadyChanged(zzaz player, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackStateChanged(zzaz player, int playbackState) {
    }

    public static void onPlayWhenReadyChangedReason(zzaz player, boolean playWhenReady, int reason) {
    }

    public static void onRepeatModeChanged(zzaz player, int repeatMode) {
    }

    public static void onShuffleModeChanged(zzaz player, boolean shuffleModeEnabled) {
    }

    public static void onPlayerError(zzaz player, zzau error) {
    }

    public static void onPlayerErrorDetail(zzaz player, zzau error) {
    }

    public static void onPositionDiscontinuity(
            zzaz player,
            zzba oldPosition,
            zzba newPosition,
            int reason) {
    }

    public static void onMediaMetadataChanged(zzaz player, zzav mediaMetadata) {
    }

    public static void onSeekProcessed(zzaz player, int awaitingMoreData) {
    }

    public static void onVolumeChanged(zzaz player, float volume) {
    }

    public static void onSkipSilenceChanged(zzaz player, boolean skipSilenceEnabled){ }

    public static void onVideoSizeChanged(zzaz player, zzbv videoSize) {
    }

    public static void onSurfaceSizeChanged(zzaz player, int width, int height){

    }
}
