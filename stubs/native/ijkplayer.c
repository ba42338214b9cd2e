/*
 * Stand-in for the app's native player library ("ijkplayer", loaded by unnamed.NativeLibs), not the
 * real library: it decodes nothing. It holds the natives of com.milelia.screenrecorder.player.IJKPlayer,
 * player.ImageLib, player.LibUtils, player.LibUtils2 and util.ImageLib, doing the least real work:
 *
 * - IJKPlayer keeps the video clips it is given (their VideoData: trimmed start/end, speed, overlap
 *   with the next clip) and plays by moving a position over the clips' timeline lengths on a thread
 *   (about 30 steps a second). On each step, on a seek and on a render request it hands the Java side
 *   a FrameData for that position (the holder of the clip under it, and of the next clip while the two
 *   overlap) through postEventFromNative(.., 0, ..); play states go the same way as event 1
 *   (2 paused, 3 playing, 4 reached the end). Audio clips are counted; with no video clip the
 *   timeline runs to the end of the longest audio clip (an audio player: no frames). Picture-in-
 *   picture clips are only counted.
 * - The ImageLibs "convert" a bitmap into a frame handle that records its size, written to the cache
 *   file when one is named, and read back from it.
 * - LibUtils computes a clip's played length at a speed.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAX_CLIPS 256
#define STEP_US 33333LL

enum { STATE_IDLE = 0, STATE_READY = 1, STATE_PAUSED = 2, STATE_PLAYING = 3, STATE_COMPLETED = 4 };

typedef struct {
    jobject holder;      /* global ref to the clip's LibUtils2, may be NULL */
    jlong start_us;      /* trimmed start in the source */
    jlong end_us;        /* trimmed end in the source */
    jlong overlap_us;    /* overlap with the next clip (a transition) */
    jfloat speed;
} Clip;

typedef struct {
    JavaVM *vm;
    jobject weak_this;   /* global ref to the WeakReference the Java side handed in */
    pthread_mutex_t lock;
    pthread_t thread;
    int thread_started;
    int quit;
    int state;
    jlong position_us;   /* on the timeline */
    Clip clips[MAX_CLIPS];
    int clip_count;
    int audio_count;
    jlong audio_us;      /* the end of the longest audio clip on its track (audio alone plays that long) */
    int pip_count;
    float volume;
    int muted;
} Player;

static jclass player_class;       /* IJKPlayer */
static jmethodID post_event;      /* static postEventFromNative(Object, int, int, int, Object) */
static jfieldID context_field;    /* long mNativeContext */
static jclass frame_class;        /* FrameData */
static jmethodID frame_ctor;
static jclass holder_class;       /* LibUtils2 */
static jmethodID holder_set_time; /* setRelativeTimestamp(long) */

/* ---- helpers ---- */

static Player *get_player(JNIEnv *env, jobject thiz) {
    return (Player *) (intptr_t) (*env)->GetLongField(env, thiz, context_field);
}

static jlong clip_length(const Clip *c) {
    float speed = c->speed > 0.0f ? c->speed : 1.0f;
    jlong length = (jlong) ((c->end_us - c->start_us) / speed);
    return length > 0 ? length : 0;
}

/* Where clip i starts on the timeline: the lengths before it, less their overlaps. */
static jlong clip_offset(Player *p, int index) {
    jlong offset = 0;
    for (int i = 0; i < index && i < p->clip_count; i++) {
        offset += clip_length(&p->clips[i]) - p->clips[i].overlap_us;
    }
    return offset;
}

/* The video clips' timeline; with no video clip, the audio clips' (an audio player). */
static jlong total_length(Player *p) {
    if (p->clip_count == 0) return p->audio_us;
    return clip_offset(p, p->clip_count - 1) + clip_length(&p->clips[p->clip_count - 1]);
}

static void read_video_data(JNIEnv *env, jobject data, Clip *c) {
    c->start_us = 0;
    c->end_us = 0;
    c->overlap_us = 0;
    c->speed = 1.0f;
    if (data == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, data);
    c->start_us = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "startTime", "J"));
    c->end_us = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "endTime", "J"));
    c->overlap_us = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "overlapDuration", "J"));
    c->speed = (*env)->GetFloatField(env, data, (*env)->GetFieldID(env, cls, "speed", "F"));
    (*env)->DeleteLocalRef(env, cls);
}

static void post(JNIEnv *env, Player *p, int what, int arg1, int arg2, jobject obj) {
    if (post_event == NULL || p->weak_this == NULL) return;
    (*env)->CallStaticVoidMethod(env, player_class, post_event, p->weak_this, what, arg1, arg2, obj);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Tells the Java side the play state. Called without the lock. */
static void post_state(JNIEnv *env, Player *p, int state) {
    post(env, p, 1, state, 0, NULL);
}

/* What a frame shows: taken under the lock, handed to Java after it is released. */
typedef struct {
    int valid;
    jlong position_us;
    jlong source_us;     /* the time in the first clip's source */
    jobject first;       /* new local refs (or NULL) */
    jobject second;
} Snapshot;

/* Called with the lock held. */
static void take_snapshot(JNIEnv *env, Player *p, Snapshot *s) {
    memset(s, 0, sizeof(*s));
    if (p->clip_count == 0) return;
    jlong pos = p->position_us;
    int index = p->clip_count - 1;
    for (int i = 0; i < p->clip_count; i++) {
        if (pos < clip_offset(p, i) + clip_length(&p->clips[i])) {
            index = i;
            break;
        }
    }
    Clip *c = &p->clips[index];
    jlong within = pos - clip_offset(p, index);
    if (within < 0) within = 0;
    float speed = c->speed > 0.0f ? c->speed : 1.0f;
    s->valid = 1;
    s->position_us = pos;
    s->source_us = c->start_us + (jlong) (within * speed);
    s->first = c->holder != NULL ? (*env)->NewLocalRef(env, c->holder) : NULL;
    if (index + 1 < p->clip_count && c->overlap_us > 0 && pos >= clip_offset(p, index + 1)
            && p->clips[index + 1].holder != NULL) {
        s->second = (*env)->NewLocalRef(env, p->clips[index + 1].holder);
    }
}

/* Hands the Java side the frame of the snapshot. Called without the lock. */
static void post_snapshot(JNIEnv *env, Player *p, Snapshot *s) {
    if (!s->valid) return;
    if (s->first != NULL && holder_set_time != NULL) {
        (*env)->CallVoidMethod(env, s->first, holder_set_time, s->source_us);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    jobject frame = frame_class == NULL || frame_ctor == NULL ? NULL
            : (*env)->NewObject(env, frame_class, frame_ctor, s->position_us, s->first, s->second,
                                NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
    if (frame != NULL) {
        post(env, p, 0, 0, 0, frame);
        (*env)->DeleteLocalRef(env, frame);
    } else if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    if (s->first != NULL) (*env)->DeleteLocalRef(env, s->first);
    if (s->second != NULL) (*env)->DeleteLocalRef(env, s->second);
}

/* The frame at the current position. Called without the lock. */
static void post_frame(JNIEnv *env, Player *p) {
    Snapshot s;
    pthread_mutex_lock(&p->lock);
    take_snapshot(env, p, &s);
    pthread_mutex_unlock(&p->lock);
    post_snapshot(env, p, &s);
}

static void *play_loop(void *arg) {
    Player *p = (Player *) arg;
    JNIEnv *env = NULL;
    if ((*p->vm)->AttachCurrentThread(p->vm, (void **) &env, NULL) != JNI_OK) return NULL;
    struct timespec step = {0, (long) (STEP_US * 1000)};
    for (;;) {
        nanosleep(&step, NULL);
        Snapshot s;
        int completed = 0;
        pthread_mutex_lock(&p->lock);
        if (p->quit) {
            pthread_mutex_unlock(&p->lock);
            break;
        }
        if (p->state != STATE_PLAYING) {
            pthread_mutex_unlock(&p->lock);
            continue;
        }
        jlong total = total_length(p);
        p->position_us += STEP_US;
        if (p->position_us >= total) {
            p->position_us = total;
            p->state = STATE_COMPLETED;
            completed = 1;
        }
        take_snapshot(env, p, &s);
        pthread_mutex_unlock(&p->lock);
        post_snapshot(env, p, &s);
        if (completed) post(env, p, 1, STATE_COMPLETED, 0, NULL);
    }
    (*p->vm)->DetachCurrentThread(p->vm);
    return NULL;
}

static void ensure_thread(Player *p) {
    if (!p->thread_started) {
        p->thread_started = pthread_create(&p->thread, NULL, play_loop, p) == 0;
    }
}

static void release_player(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return;
    (*env)->SetLongField(env, thiz, context_field, 0);
    pthread_mutex_lock(&p->lock);
    p->quit = 1;
    pthread_mutex_unlock(&p->lock);
    if (p->thread_started) pthread_join(p->thread, NULL);
    for (int i = 0; i < p->clip_count; i++) {
        if (p->clips[i].holder != NULL) (*env)->DeleteGlobalRef(env, p->clips[i].holder);
    }
    if (p->weak_this != NULL) (*env)->DeleteGlobalRef(env, p->weak_this);
    pthread_mutex_destroy(&p->lock);
    free(p);
}

/* ---- IJKPlayer ---- */

#define IJK(name) Java_com_milelia_screenrecorder_player_IJKPlayer_##name

JNIEXPORT void JNICALL IJK(native_1init)(JNIEnv *env, jclass cls) {
    player_class = (*env)->NewGlobalRef(env, cls);
    post_event = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
                                           "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    context_field = (*env)->GetFieldID(env, cls, "mNativeContext", "J");
    jclass fc = (*env)->FindClass(env, "com/milelia/screenrecorder/player/FrameData");
    if (fc != NULL) {
        frame_class = (*env)->NewGlobalRef(env, fc);
        const char *h = "Lcom/milelia/screenrecorder/player/LibUtils2;";
        char sig[1024];
        snprintf(sig, sizeof(sig), "(J%s%s%s%s%s%s%s%s%s%s)V", h, h, h, h, h, h, h, h, h, h);
        frame_ctor = (*env)->GetMethodID(env, fc, "<init>", sig);
    }
    jclass hc = (*env)->FindClass(env, "com/milelia/screenrecorder/player/LibUtils2");
    if (hc != NULL) {
        holder_class = (*env)->NewGlobalRef(env, hc);
        holder_set_time = (*env)->GetMethodID(env, hc, "setRelativeTimestamp", "(J)V");
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL IJK(native_1setup)(JNIEnv *env, jobject thiz, jobject weak_this,
                                          jint render_type, jobject user_data, jboolean debug) {
    Player *p = calloc(1, sizeof(Player));
    if (p == NULL) return;
    (*env)->GetJavaVM(env, &p->vm);
    p->weak_this = (*env)->NewGlobalRef(env, weak_this);
    pthread_mutex_init(&p->lock, NULL);
    p->volume = 1.0f;
    (*env)->SetLongField(env, thiz, context_field, (jlong) (intptr_t) p);
}

JNIEXPORT void JNICALL IJK(native_1changeVolume)(JNIEnv *env, jobject thiz, jfloat percent) {
    Player *p = get_player(env, thiz);
    if (p != NULL) p->volume = percent;
}

JNIEXPORT void JNICALL IJK(native_1muteAudio)(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    if (p != NULL) p->muted = 1;
}

JNIEXPORT void JNICALL IJK(native_1unmuteAudio)(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    if (p != NULL) p->muted = 0;
}

JNIEXPORT jint JNICALL IJK(native_1addPipClip)(JNIEnv *env, jobject thiz, jint clip_id, jstring path,
                                               jobject source, jobject info) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    p->pip_count++;
    return 0;
}

JNIEXPORT jint JNICALL IJK(native_1addAudioClip)(JNIEnv *env, jobject thiz, jint track, jstring path, jobject info) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    jlong end = 0;
    if (info != NULL) {
        jclass cls = (*env)->GetObjectClass(env, info);
        jlong start_us = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, cls, "startTime", "J"));
        jlong end_us = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, cls, "endTime", "J"));
        jlong in_track = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, cls, "startTimeInTrack", "J"));
        jfloat speed = (*env)->GetFloatField(env, info, (*env)->GetFieldID(env, cls, "speed", "F"));
        (*env)->DeleteLocalRef(env, cls);
        end = in_track + (jlong) ((end_us - start_us) / (speed > 0.0f ? speed : 1.0f));
    }
    pthread_mutex_lock(&p->lock);
    p->audio_count++;
    if (end > p->audio_us) p->audio_us = end;
    pthread_mutex_unlock(&p->lock);
    return 0;
}

JNIEXPORT jint JNICALL IJK(native_1updateAudioClip)(JNIEnv *env, jobject thiz, jint track, jint index, jobject info) {
    return get_player(env, thiz) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL IJK(native_1deleteAudioClip)(JNIEnv *env, jobject thiz, jint track, jint index) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    if (p->audio_count > 0) p->audio_count--;
    if (p->audio_count == 0) p->audio_us = 0;
    pthread_mutex_unlock(&p->lock);
    return 0;
}

JNIEXPORT jint JNICALL IJK(native_1moveAudioClip)(JNIEnv *env, jobject thiz, jint track, jint from, jint to, jlong time) {
    return get_player(env, thiz) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL IJK(native_1setImageLoader)(JNIEnv *env, jobject thiz, jobject loader) {
    return 0;
}

JNIEXPORT void JNICALL IJK(native_1requestRender)(JNIEnv *env, jobject thiz, jlong time) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return;
    post_frame(env, p);
}

JNIEXPORT jlong JNICALL IJK(native_1getCurrentPosition)(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return 0;
    pthread_mutex_lock(&p->lock);
    jlong pos = p->position_us;
    pthread_mutex_unlock(&p->lock);
    return pos;
}

/* seek_type >= 0: time is within clip seek_type; < 0: time is on the whole timeline. */
JNIEXPORT jint JNICALL IJK(native_1seek)(JNIEnv *env, jobject thiz, jint seek_type, jlong time, jboolean last) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    jlong pos = seek_type >= 0 ? clip_offset(p, seek_type) + time : time;
    jlong total = total_length(p);
    if (pos > total) pos = total;
    if (pos < 0) pos = 0;
    p->position_us = pos;
    if (p->state == STATE_COMPLETED && pos < total) p->state = STATE_PAUSED;
    pthread_mutex_unlock(&p->lock);
    post_frame(env, p);
    return 0;
}

JNIEXPORT jint JNICALL IJK(native_1addVideoClip)(JNIEnv *env, jobject thiz, jint index, jstring path,
                                                 jobject surface, jobject info) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    if (p->clip_count >= MAX_CLIPS) {
        pthread_mutex_unlock(&p->lock);
        return -1;
    }
    if (index < 0 || index > p->clip_count) index = p->clip_count;
    memmove(&p->clips[index + 1], &p->clips[index], sizeof(Clip) * (p->clip_count - index));
    Clip *c = &p->clips[index];
    read_video_data(env, info, c);
    c->holder = surface != NULL ? (*env)->NewGlobalRef(env, surface) : NULL;
    p->clip_count++;
    /* a player given its first clip is ready: paused on its first frame */
    int became_ready = p->state == STATE_IDLE;
    if (became_ready) p->state = STATE_PAUSED;
    pthread_mutex_unlock(&p->lock);
    if (became_ready) post_state(env, p, STATE_PAUSED);
    return 0;
}

JNIEXPORT jint JNICALL IJK(native_1updateVideoClip)(JNIEnv *env, jobject thiz, jint index, jobject info) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    int ok = index >= 0 && index < p->clip_count;
    if (ok) read_video_data(env, info, &p->clips[index]);
    pthread_mutex_unlock(&p->lock);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL IJK(native_1deleteVideoClip)(JNIEnv *env, jobject thiz, jint index) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    int ok = index >= 0 && index < p->clip_count;
    if (ok) {
        if (p->clips[index].holder != NULL) (*env)->DeleteGlobalRef(env, p->clips[index].holder);
        memmove(&p->clips[index], &p->clips[index + 1], sizeof(Clip) * (p->clip_count - index - 1));
        p->clip_count--;
        jlong total = total_length(p);
        if (p->position_us > total) p->position_us = total;
    }
    pthread_mutex_unlock(&p->lock);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL IJK(native_1moveVideoClip)(JNIEnv *env, jobject thiz, jint from, jint to) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    pthread_mutex_lock(&p->lock);
    int ok = from >= 0 && from < p->clip_count && to >= 0 && to < p->clip_count;
    if (ok && from != to) {
        Clip moved = p->clips[from];
        if (from < to) {
            memmove(&p->clips[from], &p->clips[from + 1], sizeof(Clip) * (to - from));
        } else {
            memmove(&p->clips[to + 1], &p->clips[to], sizeof(Clip) * (from - to));
        }
        p->clips[to] = moved;
    }
    pthread_mutex_unlock(&p->lock);
    return ok ? 0 : -1;
}

static jint do_start(JNIEnv *env, Player *p) {
    pthread_mutex_lock(&p->lock);
    if (total_length(p) == 0) {
        pthread_mutex_unlock(&p->lock);
        return -1;
    }
    if (p->position_us >= total_length(p)) p->position_us = 0;
    p->state = STATE_PLAYING;
    ensure_thread(p);
    pthread_mutex_unlock(&p->lock);
    post_state(env, p, STATE_PLAYING);
    return 0;
}

static jint do_pause(JNIEnv *env, Player *p) {
    pthread_mutex_lock(&p->lock);
    int was_playing = p->state == STATE_PLAYING;
    if (was_playing) p->state = STATE_PAUSED;
    pthread_mutex_unlock(&p->lock);
    if (was_playing) post_state(env, p, STATE_PAUSED);
    return 0;
}

/* 1 play, 2 pause, 3 prepare (show the current frame, ready and paused). */
JNIEXPORT jint JNICALL IJK(native_1sendCommand)(JNIEnv *env, jobject thiz, jint command, jlong param0, jlong param1) {
    Player *p = get_player(env, thiz);
    if (p == NULL) return -1;
    switch (command) {
        case 1:
            return do_start(env, p);
        case 2:
            return do_pause(env, p);
        case 3: {
            pthread_mutex_lock(&p->lock);
            int playing = p->state == STATE_PLAYING;
            if (!playing) p->state = STATE_PAUSED;
            pthread_mutex_unlock(&p->lock);
            post_frame(env, p);
            if (!playing) post_state(env, p, STATE_PAUSED);
            return 0;
        }
        default:
            return 0;
    }
}

JNIEXPORT jint JNICALL IJK(native_1start)(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    return p == NULL ? -1 : do_start(env, p);
}

JNIEXPORT jint JNICALL IJK(native_1pause)(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    return p == NULL ? -1 : do_pause(env, p);
}

JNIEXPORT void JNICALL IJK(native_1release)(JNIEnv *env, jobject thiz) {
    release_player(env, thiz);
}

/* ---- frames made from pictures (player.ImageLib, util.ImageLib) ---- */

typedef struct {
    int width;
    int height;
} Frame;

static jlong make_frame(JNIEnv *env, jobject bitmap, jstring cache_path) {
    if (bitmap == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    Frame *f = malloc(sizeof(Frame));
    if (f == NULL) return 0;
    f->width = width;
    f->height = height;
    if (cache_path != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, cache_path, NULL);
        FILE *out = fopen(path, "wb");
        if (out != NULL) {
            fwrite(f, sizeof(Frame), 1, out);
            fclose(out);
        }
        (*env)->ReleaseStringUTFChars(env, cache_path, path);
    }
    return (jlong) (intptr_t) f;
}

static jlong read_frame(JNIEnv *env, jstring cache_path) {
    if (cache_path == NULL) return 0;
    const char *path = (*env)->GetStringUTFChars(env, cache_path, NULL);
    FILE *in = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, cache_path, path);
    if (in == NULL) return 0;
    Frame *f = malloc(sizeof(Frame));
    if (f != NULL && fread(f, sizeof(Frame), 1, in) != 1) {
        free(f);
        f = NULL;
    }
    fclose(in);
    return (jlong) (intptr_t) f;
}

JNIEXPORT void JNICALL Java_com_milelia_screenrecorder_player_ImageLib_native_1init(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID field = (*env)->GetFieldID(env, cls, "mNativeContext", "J");
    if (field != NULL) (*env)->SetLongField(env, thiz, field, 1);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_milelia_screenrecorder_player_ImageLib_native_1release(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_player_ImageLib_native_1convertBitmapToAVFrame(
        JNIEnv *env, jobject thiz, jobject bitmap, jstring cache_path) {
    return make_frame(env, bitmap, cache_path);
}

JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_player_ImageLib_native_1loadAVFrameFromCache(
        JNIEnv *env, jobject thiz, jstring cache_path) {
    return read_frame(env, cache_path);
}

JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_util_ImageLib_convertBitmapToAVFrame(
        JNIEnv *env, jobject thiz, jlong context, jobject bitmap, jstring cache_path) {
    return make_frame(env, bitmap, cache_path);
}

JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_util_ImageLib_loadAVFrameFromCache(
        JNIEnv *env, jobject thiz, jlong context, jstring cache_path) {
    return read_frame(env, cache_path);
}

/* ---- LibUtils, LibUtils2 ---- */

JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_player_LibUtils_native_1calcPlaybackDuration(
        JNIEnv *env, jclass cls, jlong duration, jfloat speed) {
    if (speed <= 0.0f) return duration;
    return (jlong) (duration / speed);
}

/* A decoded picture reached the holder's texture (status 0) or didn't: the result is the status. */
JNIEXPORT jlong JNICALL Java_com_milelia_screenrecorder_player_LibUtils2_native_1notifyFrameAvailable(
        JNIEnv *env, jobject thiz, jint status) {
    return status;
}
