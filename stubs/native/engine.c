/*
 * Stand-in for the game's native engine, which is not part of this repository. It holds every
 * native method that GERenderer and TTAudioThread declare: each writes its name and arguments as
 * one line to stderr and does nothing else; JAudioUpdate only leaves the buffer silent.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define RENDERER(name) JNICALL Java_com_oblavio_app_humble_GERenderer_##name

/* Copies a Java string, or "null", into buf. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static const char *flag(jboolean b)
{
    return b ? "true" : "false";
}

void RENDERER(nativeInit)(JNIEnv *env, jobject self, jstring locale, jint width, jint height)
{
    char buf[256];
    fprintf(stderr, "nativeInit %s %d %d\n", text(env, locale, buf, sizeof buf), width, height);
}

void RENDERER(nativeResize)(JNIEnv *env, jobject self, jint width, jint height)
{
    fprintf(stderr, "nativeResize %d %d\n", width, height);
}

void RENDERER(nativeRender)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeRender\n"); }
void RENDERER(nativeDone)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeDone\n"); }
void RENDERER(nativePause)(JNIEnv *env, jobject self) { fprintf(stderr, "nativePause\n"); }
void RENDERER(nativeRestoreGL)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeRestoreGL\n"); }
void RENDERER(nativeHandleKeyboard)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeHandleKeyboard\n"); }
void RENDERER(nativeBackPressed)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeBackPressed\n"); }
void RENDERER(nativeGooglePlaySignOut)(JNIEnv *env, jobject self) { fprintf(stderr, "nativeGooglePlaySignOut\n"); }

void RENDERER(nativeSetDeviceID)(JNIEnv *env, jobject self, jstring id, jstring model)
{
    char buf1[256], buf2[256];
    fprintf(stderr, "nativeSetDeviceID %s %s\n", text(env, id, buf1, sizeof buf1), text(env, model, buf2, sizeof buf2));
}

void RENDERER(nativeSetKeyboardText)(JNIEnv *env, jobject self, jstring s, jboolean gone, jboolean announce)
{
    char buf[256];
    fprintf(stderr, "nativeSetKeyboardText %s %s %s\n", text(env, s, buf, sizeof buf), flag(gone), flag(announce));
}

void RENDERER(nativeOnInput)(JNIEnv *env, jobject self, jint cmd, jint button, jfloat x, jfloat y, jfloat pressure)
{
    fprintf(stderr, "nativeOnInput %d %d %g %g %g\n", cmd, button, x, y, pressure);
}

void RENDERER(nativeIsWiFiConnected)(JNIEnv *env, jobject self, jboolean connected)
{
    fprintf(stderr, "nativeIsWiFiConnected %s\n", flag(connected));
}

void RENDERER(nativeIsInternetConnected)(JNIEnv *env, jobject self, jboolean connected)
{
    fprintf(stderr, "nativeIsInternetConnected %s\n", flag(connected));
}

void RENDERER(nativeGooglePlaySignIn)(JNIEnv *env, jobject self, jboolean signIn)
{
    fprintf(stderr, "nativeGooglePlaySignIn %s\n", flag(signIn));
}

void JNICALL Java_com_oblavio_app_humble_TTAudioThread_JAudioUpdate(JNIEnv *env, jobject self, jbyteArray buffer, jint count)
{
    jsize length = (*env)->GetArrayLength(env, buffer);
    jbyte *bytes = (*env)->GetPrimitiveArrayCritical(env, buffer, NULL);
    memset(bytes, 0, count < length ? count : length);
    (*env)->ReleasePrimitiveArrayCritical(env, buffer, bytes, 0);
}
