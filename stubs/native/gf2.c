/*
 * Stand-in for the native (C++) game engine, which is not rebuilt here. It implements the native
 * methods that the Java code calls: each prints one line with its arguments and gives the default
 * answer.
 */
#include <jni.h>
#include <stdio.h>

static void print_string(JNIEnv *env, const char *name, jstring value) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    printf("%s(%s)\n", name, chars ? chars : "null");
    fflush(stdout);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeSetPaths(JNIEnv *env, jclass cls,
                                                                          jstring path) {
    print_string(env, "nativeSetPaths", path);
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeOnCreate(JNIEnv *env, jclass cls,
                                                                          jobject assetManager) {
    printf("nativeOnCreate(assetManager %s)\n", assetManager ? "given" : "null");
    fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeDispatchKeyEvent(
        JNIEnv *env, jclass cls, jint action, jint keyCode) {
    printf("nativeDispatchKeyEvent(%d, %d)\n", action, keyCode);
    fflush(stdout);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeOnInterstitialClosed(JNIEnv *env,
                                                                                      jclass cls) {
    printf("nativeOnInterstitialClosed()\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeOnAdRewarded(JNIEnv *env, jclass cls,
                                                                              jboolean rewarded) {
    printf("nativeOnAdRewarded(%s)\n", rewarded ? "true" : "false");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2Accelerometer_nativeOnSensorChanged(
        JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jlong timestamp) {
    printf("nativeOnSensorChanged(%f, %f, %f, %lld)\n", x, y, z, (long long) timestamp);
    fflush(stdout);
}
