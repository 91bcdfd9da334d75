/*
 * Stand-in for libsoxhelper.so (written for this project). TimidityaePlayer only loads it; no
 * Java class declares a native method of it, so it exports nothing but JNI_OnLoad.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
