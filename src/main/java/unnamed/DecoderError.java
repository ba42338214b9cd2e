package unnamed;

/** How a denoise run ({@link MP4NoiseSuppression}) ended, or why it stopped. */
public enum DecoderError {
    IDLE,
    SUCCEED,
    CANCEL_PROCESS,
    FILE_ACCESS_FAILED,
    FILE_SIZE_TOO_LARGE,
    INIT_MUXER_FAILED,
    VIDEO_TRACK_LOST,
    AUDIO_TRACK_LOST,
    PARSE_AUDIO_TRACK_FAILED,
    UNSUPPORTED_AUDIO_FORMAT,
    CONFIG_AUDIO_CODEC_FAILED,
    WEBRTC_NOT_PREPARED,
    UNKNOWN_ERROR
}
