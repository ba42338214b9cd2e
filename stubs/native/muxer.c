/*
 * Stand-in for the app's native muxer library (loaded by unnamed.NativeLoader for
 * com.milelia.screenrecorder.video.Muxer), not the real library: it does the least real work.
 * nativeConvert2 takes the command that unnamed.MuxTask builds (input paths, then the output path,
 * one a line) and writes the output file from the inputs, their bytes one after another (no parsing,
 * no re-encoding: one input gives its copy), reporting progress through Muxer.updateProgress. nativeCancel stops a running convert, which then
 * removes its partial output and returns 0. nativeGetVideoInfo reads an MP4's header boxes (moov:
 * mvhd for the length, each trak's tkhd for the picture size and turn, mdhd for the track's length,
 * hdlr for its kind, stsd for its codec, picture size or channels, stts for the frame count) and
 * answers one "key=value" a line; "result=-1" when the file is no MP4.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static volatile int saving = 0;
static volatile int cancelled = 0;

JNIEXPORT jboolean JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeIsSaving(JNIEnv *env, jclass cls) {
    return saving ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeCancel(JNIEnv *env, jclass cls) {
    if (!saving) return JNI_FALSE;
    cancelled = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeRelease(JNIEnv *env, jclass cls) {
    cancelled = 0;
}

JNIEXPORT void JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeCauseCrash(JNIEnv *env, jclass cls) {
    /* The real library crashes on purpose here (a debug action); the stand-in only says so. */
    fprintf(stderr, "muxer stand-in: nativeCauseCrash ignored\n");
}

JNIEXPORT jint JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeConvert2(JNIEnv *env, jobject self, jstring jcmd, jchar tag) {
    if (jcmd == NULL) return -1;
    const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL);
    char *buf = strdup(cmd);
    (*env)->ReleaseStringUTFChars(env, jcmd, cmd);

    /* lines: input paths..., output path */
    char *lines[256];
    int n = 0;
    for (char *p = strtok(buf, "\n"); p != NULL && n < 256; p = strtok(NULL, "\n")) {
        if (*p) lines[n++] = p;
    }
    if (n < 2) { free(buf); return -1; }
    const char *output = lines[n - 1];

    /* every input must open; the total size paces the progress */
    long total = 0;
    for (int i = 0; i < n - 1; i++) {
        struct stat st;
        if (stat(lines[i], &st) != 0) { free(buf); return -1; }
        total += (long) st.st_size;
    }
    if (total <= 0) total = 1;
    FILE *out = fopen(output, "wb");
    if (out == NULL) { free(buf); return -1; }

    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID update = (*env)->GetMethodID(env, cls, "updateProgress", "(D)V");
    jfieldID durationField = (*env)->GetFieldID(env, cls, "duration", "J");
    double seconds = durationField ? (*env)->GetLongField(env, self, durationField) / 1e6 : 0;

    saving = 1;
    cancelled = 0;
    char chunk[65536];
    size_t r;
    long done = 0;
    int result = 1;
    for (int i = 0; i < n - 1 && result == 1; i++) {
        FILE *in = fopen(lines[i], "rb");
        if (in == NULL) { result = -1; break; }
        while ((r = fread(chunk, 1, sizeof chunk, in)) > 0) {
            if (cancelled || fwrite(chunk, 1, r, out) != r) { result = cancelled ? 0 : -1; break; }
            done += (long) r;
            if (update) (*env)->CallVoidMethod(env, self, update, seconds * done / total);
            if ((*env)->ExceptionCheck(env)) { result = -1; break; }
        }
        fclose(in);
    }
    if (fclose(out) != 0 && result == 1) result = -1;
    if (result != 1) remove(output);
    saving = 0;
    cancelled = 0;
    free(buf);
    return result;
}

/* ---- nativeGetVideoInfo: the MP4 header boxes ---- */

typedef struct {
    int tracks, video_index, audio_index, rotation, width, height, channels, frames;
    double duration, video_duration, audio_duration;
    char video_codec[5], audio_codec[5];
} Mp4Info;

static uint32_t be32(const uint8_t *p) { return (uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static uint64_t be64(const uint8_t *p) { return (uint64_t) be32(p) << 32 | be32(p + 4); }

/* The boxes in [p, end), descending into the containers; track is the trak being read (-1 outside one). */
static void walk_boxes(const uint8_t *p, const uint8_t *end, Mp4Info *info, int track, int depth) {
    double length = 0;
    while (depth < 8 && end - p >= 8) {
        uint64_t size = be32(p), head = 8;
        const uint8_t *type = p + 4;
        if (size == 1 && end - p >= 16) { size = be64(p + 8); head = 16; }
        else if (size == 0) size = (uint64_t) (end - p);
        if (size < head || size > (uint64_t) (end - p)) return;
        const uint8_t *body = p + head, *next = p + size;
        uint8_t version = body < next ? body[0] : 0;
        if (!memcmp(type, "trak", 4)) {
            walk_boxes(body, next, info, info->tracks++, depth + 1);
        } else if (!memcmp(type, "mdia", 4) || !memcmp(type, "minf", 4) || !memcmp(type, "stbl", 4)) {
            walk_boxes(body, next, info, track, depth + 1);
        } else if (!memcmp(type, "mvhd", 4) && next - body >= (version == 1 ? 36 : 24)) {
            const uint8_t *t = body + (version == 1 ? 20 : 12);
            uint32_t scale = be32(t);
            uint64_t length = version == 1 ? be64(t + 4) : be32(t + 4);
            if (scale) info->duration = (double) length / scale;
        } else if (!memcmp(type, "tkhd", 4) && next - body >= (version == 1 ? 92 : 80)) {
            const uint8_t *m = body + (version == 1 ? 52 : 40);  /* the matrix, then width and height */
            int a = (int32_t) be32(m), b = (int32_t) be32(m + 4);
            int turn = (int) lround(atan2(b, a) * 180 / M_PI);
            int width = be32(m + 36) >> 16, height = be32(m + 40) >> 16;
            if (width > 0 && height > 0) {
                info->rotation = (turn + 360) % 360;
                info->width = width;
                info->height = height;
            }
        } else if (!memcmp(type, "mdhd", 4) && next - body >= (version == 1 ? 36 : 24)) {
            const uint8_t *t = body + (version == 1 ? 20 : 12);
            uint32_t scale = be32(t);
            if (scale) length = (double) (version == 1 ? be64(t + 4) : be32(t + 4)) / scale;
        } else if (!memcmp(type, "hdlr", 4) && next - body >= 12 && track >= 0) {
            /* mdhd and hdlr are both in mdia: the kind tells whose length it is */
            if (!memcmp(body + 8, "vide", 4) && info->video_index < 0) {
                info->video_index = track;
                info->video_duration = length;
            } else if (!memcmp(body + 8, "soun", 4) && info->audio_index < 0) {
                info->audio_index = track;
                info->audio_duration = length;
            }
        } else if (!memcmp(type, "stsd", 4) && next - body >= 16 && track >= 0) {
            const uint8_t *entry = body + 8;  /* the first sample entry: size, codec, then its fields */
            if (track == info->video_index && next - entry >= 36) {
                memcpy(info->video_codec, entry + 4, 4);
                if (!info->width) { info->width = entry[32] << 8 | entry[33]; info->height = entry[34] << 8 | entry[35]; }
            } else if (track == info->audio_index && next - entry >= 26) {
                memcpy(info->audio_codec, entry + 4, 4);
                info->channels = entry[24] << 8 | entry[25];
            }
        } else if (!memcmp(type, "stts", 4) && next - body >= 8 && track >= 0 && track == info->video_index) {
            uint32_t entries = be32(body + 4);
            for (uint32_t i = 0; i < entries && body + 16 + i * 8 <= next; i++) info->frames += be32(body + 8 + i * 8);
        }
        p = next;
    }
}

JNIEXPORT jstring JNICALL Java_com_milelia_screenrecorder_video_Muxer_nativeGetVideoInfo(JNIEnv *env, jclass cls, jobject context, jstring jpath) {
    if (jpath == NULL) return (*env)->NewStringUTF(env, "result=-1");
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *in = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (in == NULL) return (*env)->NewStringUTF(env, "result=-1");

    /* find moov among the top-level boxes and read it whole */
    uint8_t head[16];
    uint8_t *moov = NULL;
    uint64_t moov_size = 0;
    long file_size = 0;
    while (fread(head, 1, 8, in) == 8) {
        uint64_t size = be32(head), skip = 8;
        if (size == 1) {
            if (fread(head + 8, 1, 8, in) != 8) break;
            size = be64(head + 8);
            skip = 16;
        }
        if (size == 0 || size < skip) break;  /* to the end of the file, or broken */
        if (!memcmp(head + 4, "moov", 4) && size - skip < (64u << 20)) {
            moov_size = size - skip;
            moov = malloc(moov_size);
            if (moov != NULL && fread(moov, 1, moov_size, in) != moov_size) { free(moov); moov = NULL; }
            break;
        }
        if (fseeko(in, (off_t) (size - skip), SEEK_CUR) != 0) break;
    }
    fseeko(in, 0, SEEK_END);
    file_size = ftell(in);
    fclose(in);
    if (moov == NULL) return (*env)->NewStringUTF(env, "result=-1");

    Mp4Info info = { .video_index = -1, .audio_index = -1 };
    walk_boxes(moov, moov + moov_size, &info, -1, 0);
    free(moov);
    if (info.tracks == 0) return (*env)->NewStringUTF(env, "result=-1");

    char out[1024];
    int n = snprintf(out, sizeof out, "result=0\ntracks=%d\nduration=%.6f\nbit_rate=%d\n", info.tracks, info.duration,
                     info.duration > 0 ? (int) (file_size * 8 / info.duration) : 0);
    if (info.video_index >= 0)
        n += snprintf(out + n, sizeof out - n,
                      "video_index=%d\nvideo_codec=%s\nwidth=%d\nheight=%d\nrotation=%d\nframe_rate=%.3f\nvideo_duration=%.6f\n",
                      info.video_index, info.video_codec, info.width, info.height, info.rotation,
                      info.video_duration > 0 ? info.frames / info.video_duration : 0, info.video_duration);
    if (info.audio_index >= 0)
        snprintf(out + n, sizeof out - n, "audio_index=%d\naudio_codec=%s\nchannels=%d\naudio_duration=%.6f\n",
                 info.audio_index, info.audio_codec, info.channels, info.audio_duration);
    return (*env)->NewStringUTF(env, out);
}
