/*
 * Stand-in for libtimidityhelper.so, the JNI glue of com.ralvibex.timidityae.JNIHandler (written
 * for this project from its callers). loadLib opens the synthesizer libtimidityplusplus.so by
 * path and looks up its functions; the other natives forward to them.
 */
#include "stubjni.h"
#include "tpp.h"

#include <dlfcn.h>
#include <pthread.h>

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_ralvibex_timidityae_JNIHandler_##name

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static void *g_lib;
static struct {
	int (*init)(const char *, const char *, int, int);
	int (*load)(const char *);
	int (*position_ms)(void);
	void (*control)(int, int);
	int (*key)(void), (*speed_percent)(void), (*tempo_bpm)(void), (*paused)(void), (*finished)(void);
	void (*close)(void);
} f;

static void *sym(const char *name, int *missing)
{
	void *p = dlsym(g_lib, name);

	if (p == NULL)
		*missing = 1;
	return p;
}

JNIFN(jint, loadLib)(JNIEnv *env, jclass cls, jstring soPath)
{
	char *path = jstr_dup(env, soPath);
	int missing = 0, rc = 0;

	if (path == NULL)
		return -1;
	pthread_mutex_lock(&g_lock);
	if (g_lib == NULL) {
		g_lib = dlopen(path, RTLD_NOW | RTLD_LOCAL);
		if (g_lib == NULL) {
			rc = -1;
		} else {
			*(void **)&f.init = sym("tpp_init", &missing);
			*(void **)&f.load = sym("tpp_load", &missing);
			*(void **)&f.position_ms = sym("tpp_position_ms", &missing);
			*(void **)&f.control = sym("tpp_control", &missing);
			*(void **)&f.key = sym("tpp_key", &missing);
			*(void **)&f.speed_percent = sym("tpp_speed_percent", &missing);
			*(void **)&f.tempo_bpm = sym("tpp_tempo_bpm", &missing);
			*(void **)&f.paused = sym("tpp_paused", &missing);
			*(void **)&f.finished = sym("tpp_finished", &missing);
			*(void **)&f.close = sym("tpp_close", &missing);
			if (missing) {
				dlclose(g_lib);
				g_lib = NULL;
				rc = -2;
			}
		}
	}
	pthread_mutex_unlock(&g_lock);
	free(path);
	return rc;
}

JNIFN(jint, unloadLib)(JNIEnv *env, jclass cls)
{
	int rc = -1;

	pthread_mutex_lock(&g_lock);
	if (g_lib != NULL) {
		f.close();
		dlclose(g_lib);
		g_lib = NULL;
		rc = 0;
	}
	pthread_mutex_unlock(&g_lock);
	return rc;
}

JNIFN(jint, prepareTimidity)(JNIEnv *env, jclass cls, jstring configDir, jstring configFile, jint channelMode,
			     jint resample, jint bufferSize, jint audioRate, jboolean preserveSilence,
			     jboolean reloading, jboolean freeInsts, jint verbosity, jint volume)
{
	char *dir, *file;
	int rc;

	if (g_lib == NULL)
		return -1;
	dir = jstr_dup(env, configDir);
	file = jstr_dup(env, configFile);
	rc = f.init(dir, file, audioRate, volume);
	free(dir);
	free(file);
	return rc;
}

JNIFN(jint, loadSongTimidity)(JNIEnv *env, jclass cls, jstring midPath)
{
	char *path;
	int rc;

	if (g_lib == NULL)
		return -1;
	path = jstr_dup(env, midPath);
	rc = f.load(path);
	free(path);
	return rc;
}

JNIFN(jint, getSongPositionMs)(JNIEnv *env, jclass cls)
{
	return g_lib != NULL ? f.position_ms() : 0;
}

JNIFN(void, controlTimidity)(JNIEnv *env, jclass cls, jint cmd, jint value)
{
	if (g_lib != NULL)
		f.control(cmd, value);
}

JNIFN(jint, getTimidityKey)(JNIEnv *env, jclass cls)
{
	return g_lib != NULL ? f.key() : 0;
}

JNIFN(jint, getTimiditySpeedPercent)(JNIEnv *env, jclass cls)
{
	return g_lib != NULL ? f.speed_percent() : 100;
}

JNIFN(jint, getSongTempo)(JNIEnv *env, jclass cls)
{
	return g_lib != NULL ? f.tempo_bpm() : 0;
}

JNIFN(jboolean, isPaused)(JNIEnv *env, jclass cls)
{
	return g_lib != NULL && f.paused() ? JNI_TRUE : JNI_FALSE;
}

JNIFN(jboolean, isFinished)(JNIEnv *env, jclass cls)
{
	return g_lib == NULL || f.finished() ? JNI_TRUE : JNI_FALSE;
}
