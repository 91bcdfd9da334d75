/*
 * Stand-in for libsanangeles.so, the GL lyric renderer of KaraokeLyricsNdk and
 * ClearGLSurfaceView2 (written for this project from its callers). It draws nothing: it keeps
 * the viewport, the size of the bitmap set on each of the 5 texture slots, the last quad drawn
 * from each slot, and counts of clears and draws.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define SLOTS 5

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static struct {
	int inited, paused, width, height;
	long clears, draws;
	long long render_start;
	struct { int set, w, h; int x, y, qw, qh, visible; } slot[SLOTS];
} g;

static void bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass c;
	jmethodID gw, gh;

	*w = *h = 0;
	if (bmp == NULL)
		return;
	c = (*env)->GetObjectClass(env, bmp);
	gw = (*env)->GetMethodID(env, c, "getWidth", "()I");
	gh = gw ? (*env)->GetMethodID(env, c, "getHeight", "()I") : NULL;
	if (gh != NULL) {
		*w = (*env)->CallIntMethod(env, bmp, gw);
		if (!(*env)->ExceptionCheck(env))
			*h = (*env)->CallIntMethod(env, bmp, gh);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		*w = *h = 0;
	}
	(*env)->DeleteLocalRef(env, c);
}

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_Pelrotix_Pelrotix_components_KaraokeLyricsNdk_##name

JNIFN(void, nativeInit)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	memset(&g, 0, sizeof(g));
	g.inited = 1;
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeDone)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	memset(&g, 0, sizeof(g));
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
	pthread_mutex_lock(&g_lock);
	g.width = w;
	g.height = h;
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeglClear)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	g.clears++;
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeRender)(JNIEnv *env, jclass cls, jobject bmp, jlong startTime)
{
	pthread_mutex_lock(&g_lock);
	g.render_start = startTime;
	g.draws++;
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeDrawCompleteLyricNdkSetTexture)(JNIEnv *env, jclass cls, jobject bmp, jint flag)
{
	int w, h;

	if (flag < 0 || flag >= SLOTS)
		return;
	bitmap_size(env, bmp, &w, &h);
	pthread_mutex_lock(&g_lock);
	g.slot[flag].set = bmp != NULL;
	g.slot[flag].w = w;
	g.slot[flag].h = h;
	pthread_mutex_unlock(&g_lock);
}

JNIFN(void, nativeDrawCompleteLyricNdkSRender)(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h,
					       jint alpha, jint flag, jobject bmp)
{
	if (flag < 0 || flag >= SLOTS)
		return;
	pthread_mutex_lock(&g_lock);
	g.slot[flag].x = x;
	g.slot[flag].y = y;
	g.slot[flag].qw = w;
	g.slot[flag].qh = h;
	g.slot[flag].visible = alpha;
	g.draws++;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_Pelrotix_Pelrotix_player_ClearGLSurfaceView2_nativePause(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	g.paused = 1;
	pthread_mutex_unlock(&g_lock);
}
