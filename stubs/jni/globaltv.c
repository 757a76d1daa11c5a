/* Stand-in for the native library libglobaltv that MainActivity loads: the real one ships with the
 * device firmware and can't be had here. It only provides the one call MainActivity makes. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_vellanex_MainActivity_init_12(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}
