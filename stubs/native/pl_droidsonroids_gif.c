/*
 * Stand-in for android-gif-drawable's native GIF decoder (libpl_droidsonroids_gif, which the library
 * loads for pl.droidsonroids.gif.GifInfoHandle), not the real library: the served AAR only carries
 * Android builds of it, which the host JVM can't load. It decodes nothing.
 *
 * GifInfoHandle.openFile, the one native the app reaches (new GifDrawable(path) in the photo pages),
 * reads the file's signature and refuses the file with a GifIOException as the real library does:
 * OPEN_FAILED (101) when it can't be opened, NOT_GIF_FILE (103) when it is not a GIF, and
 * NOT_READABLE (111) for a GIF, which this stand-in can't decode. Callers then take their fallback
 * path (the photo page loads the picture through the image loader).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define OPEN_FAILED 101
#define NOT_GIF_FILE 103
#define NOT_READABLE 111

static void throw_gif_error(JNIEnv *env, int code) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    if (cls == NULL) {
        return;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    if (ctor == NULL) {
        return;
    }
    jobject error = (*env)->NewObject(env, cls, ctor, (jint) code, (jstring) NULL);
    if (error != NULL) {
        (*env)->Throw(env, (jthrowable) error);
    }
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) {
        throw_gif_error(env, OPEN_FAILED);
        return 0;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = name == NULL ? NULL : fopen(name, "rb");
    if (name != NULL) {
        (*env)->ReleaseStringUTFChars(env, path, name);
    }
    if (file == NULL) {
        throw_gif_error(env, OPEN_FAILED);
        return 0;
    }
    char signature[6];
    size_t read = fread(signature, 1, sizeof(signature), file);
    fclose(file);
    if (read < sizeof(signature) || (memcmp(signature, "GIF87a", 6) != 0 && memcmp(signature, "GIF89a", 6) != 0)) {
        throw_gif_error(env, NOT_GIF_FILE);
    } else {
        throw_gif_error(env, NOT_READABLE);
    }
    return 0;
}
