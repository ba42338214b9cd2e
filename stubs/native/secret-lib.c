/*
 * Stand-in for the app's native "secret-lib" (loaded by
 * jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils), not the real library. The real one keeps
 * the effect and transition shaders and the keys of the filter packs; they stay hidden: this one hands
 * back none. Shader and key lookups return null or -1 and unzip reports a failure, so the filters fall
 * back to drawing their input unchanged.
 */
#include <jni.h>

#define FNU(name) Java_jp_co_cyberagent_android_gpuimage_util_FilterNativeUtils_##name

JNIEXPORT jbyteArray JNICALL FNU(stringFromJNI)(JNIEnv *env, jobject self, jobject context, jint key) {
    return NULL;
}

JNIEXPORT jint JNICALL FNU(secretKey)(JNIEnv *env, jobject self, jobject context, jint id) {
    return -1;
}

JNIEXPORT jint JNICALL FNU(unzip)(JNIEnv *env, jobject self, jstring input, jstring output, jint key) {
    return -1;
}

JNIEXPORT jstring JNICALL FNU(getEffectShader)(JNIEnv *env, jobject self, jint key) {
    return NULL;
}

JNIEXPORT jint JNICALL FNU(getEffectKey4Encrypt)(JNIEnv *env, jobject self, jobject context, jint key, jint encryptKey) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL FNU(getTransitionShader)(JNIEnv *env, jobject self, jobject context, jint id) {
    return NULL;
}
