/*
 * Stand-in for libusbcontrol.so, the natives of com.daldatia.usbmanager.UsbCommandAPI (written
 * for this project from its callers): a plain USB microphone receiver that keeps the settings
 * sent to it and returns them when asked. Values out of a setting's range are refused (-1102).
 */
#include "stubjni.h"

#include <pthread.h>

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_daldatia_usbmanager_UsbCommandAPI_##name

#define VENDOR_ID       0x0D8C
#define ECHO_SCALE      16       /* echo/reverb 0..15 */
#define EQ_SCALE        8        /* EQ 0..7 */
#define MIC_VOL_SCALE   32       /* mic volume 0..31 */
#define RC_NOT_INIT     (-1202)

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static struct {
	int inited, vid, pid, app_mode, debug;
	int echo, eq, mute;
	int vol[3], preset[3], vr_mode[3], vr_level[3], key_shift[3];   /* index = mic 1..2 */
} d = { .app_mode = 2, .echo = 8, .eq = 0, .mute = 2,
	.vol = { 0, 24, 24 }, .key_shift = { 4, 4, 4 } };

static const char VERSION[] = "usbcontrol stand-in 1.0";

static int get(int *v)
{
	int r;

	pthread_mutex_lock(&g_lock);
	r = d.inited ? *v : RC_NOT_INIT;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static int set(int *v, int value, int min, int max)
{
	int r = RC_OK;

	pthread_mutex_lock(&g_lock);
	if (!d.inited)
		r = RC_NOT_INIT;
	else if (value < min || value > max)
		r = RC_INVALID_ARG;
	else
		*v = value;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static int mic_ok(int mic)
{
	return mic == 1 || mic == 2;
}

JNIFN(void, getVersion)(JNIEnv *env, jclass cls, jbyteArray ver)
{
	jsize n;

	if (ver == NULL)
		return;
	n = (*env)->GetArrayLength(env, ver);
	if (n > (jsize)sizeof(VERSION) - 1)
		n = (jsize)sizeof(VERSION) - 1;
	(*env)->SetByteArrayRegion(env, ver, 0, n, (const jbyte *)VERSION);
}

JNIFN(jint, Init)(JNIEnv *env, jclass cls, jobject conn, jint vid, jint pid)
{
	if (conn == NULL)
		return RC_INVALID_ARG;
	if (vid != VENDOR_ID)
		return -1;
	if (pid != 0x021A && pid != 0x021D && pid != 0x022C)
		return -5;
	pthread_mutex_lock(&g_lock);
	d.inited = 1;
	d.vid = vid;
	d.pid = pid;
	pthread_mutex_unlock(&g_lock);
	return RC_OK;
}

JNIFN(jboolean, CheckHW)(JNIEnv *env, jclass cls, jobject conn)
{
	return conn != NULL && d.inited ? JNI_TRUE : JNI_FALSE;
}

JNIFN(jint, GetEchoReverbScale)(JNIEnv *env, jclass cls, jobject conn) { return ECHO_SCALE; }
JNIFN(jint, GetEchoReverb)(JNIEnv *env, jclass cls, jobject conn) { return get(&d.echo); }
JNIFN(jint, SetEchoReverb)(JNIEnv *env, jclass cls, jobject conn, jint v) { return set(&d.echo, v, 0, ECHO_SCALE - 1); }
JNIFN(jint, GetEQScale)(JNIEnv *env, jclass cls, jobject conn) { return EQ_SCALE; }
JNIFN(jint, GetEQ)(JNIEnv *env, jclass cls, jobject conn) { return get(&d.eq); }
JNIFN(jint, SetEQ)(JNIEnv *env, jclass cls, jobject conn, jint v) { return set(&d.eq, v, 0, EQ_SCALE - 1); }
JNIFN(jint, GetMicVolScale)(JNIEnv *env, jclass cls, jobject conn) { return MIC_VOL_SCALE; }

JNIFN(jint, GetMicVol)(JNIEnv *env, jclass cls, jobject conn, jint ch)
{
	return mic_ok(ch) ? get(&d.vol[ch]) : RC_INVALID_ARG;
}

JNIFN(jint, SetMicVol)(JNIEnv *env, jclass cls, jobject conn, jint ch, jint v)
{
	return mic_ok(ch) ? set(&d.vol[ch], v, 0, MIC_VOL_SCALE - 1) : RC_INVALID_ARG;
}

JNIFN(jint, GetMicMuteStatus)(JNIEnv *env, jclass cls, jobject conn) { return get(&d.mute); }
JNIFN(jint, SetMicMuteStatus)(JNIEnv *env, jclass cls, jobject conn, jint v) { return set(&d.mute, v, 1, 2); }

/* Fills number, colour, battery, status (1 sleep, 2 active), id high and id low, as far as size goes. */
JNIFN(jint, GetMicStatus)(JNIEnv *env, jclass cls, jobject conn, jint mic, jbyteArray buf, jint size)
{
	jbyte st[6];
	jsize n;

	if (!mic_ok(mic) || buf == NULL || size < 0)
		return RC_INVALID_ARG;
	if (!d.inited)
		return RC_NOT_INIT;
	st[0] = (jbyte)mic;
	st[1] = (jbyte)mic;
	st[2] = 100;
	st[3] = (d.app_mode == 1 && d.mute == 2) ? 2 : 1;
	st[4] = 0x20;
	st[5] = (jbyte)mic;
	n = (*env)->GetArrayLength(env, buf);
	if (n > size)
		n = size;
	if (n > 6)
		n = 6;
	(*env)->SetByteArrayRegion(env, buf, 0, n, st);
	return RC_OK;
}

JNIFN(jint, EnableApp)(JNIEnv *env, jclass cls, jobject conn, jint v) { return set(&d.app_mode, v, 1, 2); }

JNIFN(jint, GetMicPreset)(JNIEnv *env, jclass cls, jobject conn, jint mic)
{
	return mic_ok(mic) ? get(&d.preset[mic]) : RC_INVALID_ARG;
}

JNIFN(jint, SetMicPreset)(JNIEnv *env, jclass cls, jobject conn, jint mic, jint v)
{
	return mic_ok(mic) ? set(&d.preset[mic], v, 0, 3) : RC_INVALID_ARG;
}

JNIFN(jint, GetVocalRemovalMode)(JNIEnv *env, jclass cls, jobject conn, jint mic)
{
	return mic_ok(mic) ? get(&d.vr_mode[mic]) : RC_INVALID_ARG;
}

JNIFN(jint, SetVocalRemovalMode)(JNIEnv *env, jclass cls, jobject conn, jint mic, jint v)
{
	return mic_ok(mic) ? set(&d.vr_mode[mic], v, 0, 2) : RC_INVALID_ARG;
}

JNIFN(jint, GetVocalRemovalLevel)(JNIEnv *env, jclass cls, jobject conn, jint mic)
{
	return mic_ok(mic) ? get(&d.vr_level[mic]) : RC_INVALID_ARG;
}

JNIFN(jint, SetVocalRemovalLevel)(JNIEnv *env, jclass cls, jobject conn, jint mic, jint v)
{
	return mic_ok(mic) ? set(&d.vr_level[mic], v, 0, 2) : RC_INVALID_ARG;
}

/* value = (mode << 8) | level; both must be valid for either to be kept. */
JNIFN(jint, SetVocalRemovalValue)(JNIEnv *env, jclass cls, jobject conn, jint mic, jint value)
{
	int mode = (value >> 8) & 0xFF, level = value & 0xFF;

	if (!mic_ok(mic) || mode > 2 || level > 2)
		return RC_INVALID_ARG;
	if (set(&d.vr_mode[mic], mode, 0, 2) != RC_OK)
		return RC_NOT_INIT;
	return set(&d.vr_level[mic], level, 0, 2);
}

JNIFN(jint, GetKeyShift)(JNIEnv *env, jclass cls, jobject conn, jint mic)
{
	return mic_ok(mic) ? get(&d.key_shift[mic]) : RC_INVALID_ARG;
}

JNIFN(jint, SetKeyShift)(JNIEnv *env, jclass cls, jobject conn, jint mic, jint v)
{
	return mic_ok(mic) ? set(&d.key_shift[mic], v, 0, 8) : RC_INVALID_ARG;
}

JNIFN(void, SetDebug)(JNIEnv *env, jclass cls, jboolean enable)
{
	d.debug = enable ? 1 : 0;
}
