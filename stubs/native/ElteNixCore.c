/* Stand-in for the head unit's core device library behind com.eltenix.ndk.JacNdk: GPIO N reads the number
 * in the file named N in the folder $ELTENIX_GPIO_DIR (no such file or variable: -1); the touch-panel
 * disable state is kept in memory. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int sTpDisabled;

JNIEXPORT jlong JNICALL Java_com_eltenix_ndk_JacNdk_nativeReadGPIO(JNIEnv *env, jobject obj, jint num) {
    const char *dir = getenv("ELTENIX_GPIO_DIR");
    char path[4096];
    long value = -1;
    if (dir == NULL)
        return -1;
    snprintf(path, sizeof(path), "%s/%d", dir, num);
    FILE *f = fopen(path, "r");
    if (f == NULL)
        return -1;
    if (fscanf(f, "%ld", &value) != 1)
        value = -1;
    fclose(f);
    return value;
}

JNIEXPORT jboolean JNICALL Java_com_eltenix_ndk_JacNdk_nativeDisableTp(JNIEnv *env, jobject obj, jint disable) {
    sTpDisabled = disable;
    return JNI_TRUE;
}
