/*
 * Stand-in for the WebRTC denoiser library behind screen.recorder.denoise.jni.WebRtcUtils, not the
 * real library: it does the least real work. webRtcResamplePCM resamples 16-bit PCM from 44.1 kHz
 * to 32 kHz by linear interpolation; webRtcNsProcess32k hands the samples back unchanged (no noise
 * is removed); the init calls only remember their settings.
 */
#include <jni.h>

static int ns_sample_rate = 32000;
static int ns_level = 0;
static int agc_min = 0, agc_max = 255;
static long agc_rate = 32000;

JNIEXPORT jshortArray JNICALL Java_screen_recorder_denoise_jni_WebRtcUtils_webRtcResamplePCM(JNIEnv *env, jclass cls, jshortArray input, jint length) {
    if (input == NULL) return (*env)->NewShortArray(env, 0);
    jsize inLen = (*env)->GetArrayLength(env, input);
    if (length > inLen) length = inLen;
    if (length < 0) length = 0;
    jsize outLen = (jsize) ((long long) length * 32000 / 44100);
    jshortArray out = (*env)->NewShortArray(env, outLen);
    if (out == NULL || outLen == 0) return out;
    jshort *in = (*env)->GetShortArrayElements(env, input, NULL);
    jshort *res = (*env)->GetShortArrayElements(env, out, NULL);
    for (jsize i = 0; i < outLen; i++) {
        double pos = (double) i * 44100.0 / 32000.0;
        jsize a = (jsize) pos;
        jsize b = a + 1 < length ? a + 1 : a;
        double f = pos - a;
        res[i] = (jshort) (in[a] * (1.0 - f) + in[b] * f);
    }
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, out, res, 0);
    return out;
}

JNIEXPORT jint JNICALL Java_screen_recorder_denoise_jni_WebRtcUtils_webRtcAgcInit(JNIEnv *env, jclass cls, jint minLevel, jint maxLevel, jlong sampleRate) {
    agc_min = minLevel;
    agc_max = maxLevel;
    agc_rate = (long) sampleRate;
    return 0;
}

JNIEXPORT jint JNICALL Java_screen_recorder_denoise_jni_WebRtcUtils_webRtcNsInit(JNIEnv *env, jclass cls, jint sampleRate, jint level) {
    ns_sample_rate = sampleRate;
    ns_level = level;
    return 0;
}

JNIEXPORT jshortArray JNICALL Java_screen_recorder_denoise_jni_WebRtcUtils_webRtcNsProcess32k(JNIEnv *env, jclass cls, jint length, jshortArray input) {
    jsize inLen = input == NULL ? 0 : (*env)->GetArrayLength(env, input);
    if (length > inLen) length = inLen;
    if (length < 0) length = 0;
    jshortArray out = (*env)->NewShortArray(env, length);
    if (out == NULL || length == 0) return out;
    jshort *in = (*env)->GetShortArrayElements(env, input, NULL);
    (*env)->SetShortArrayRegion(env, out, 0, length, in);
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    return out;
}
