/*
 * Stand-in for the app's native muxer library (loaded by unnamed.NativeLoader for
 * com.milelia.screenrecorder.video.Muxer), not the real library: it does the least real work.
 * nativeConvert2 takes the command that unnamed.MuxTask builds (input paths, then the output path,
 * one a line) and writes the output file from the inputs, their bytes one after another (no parsing,
 * no re-encoding: one input gives its copy), reporting progress through Muxer.updateProgress. nativeCancel stops a running convert, which then
 * removes its partial output and returns 0. It leaves out nativeGetVideoInfo on purpose (see README).
 */
#include <jni.h>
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
