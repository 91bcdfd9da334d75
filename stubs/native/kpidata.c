/*
 * Stand-in for libkpidata.so, the natives of com.Pelrotix.Pelrotix.player.PlatformInformationClass
 * (written for this project from its callers). A platform information (PI) file is a plain text
 * file of key=value lines here; the product's own file format is not rebuilt. The device licence
 * flags (KValid, KHD_Valid) are not kept: this stand-in always reads them as 'N' (refused).
 */
#include "stubjni.h"

#include <stdio.h>

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_Pelrotix_Pelrotix_player_PlatformInformationClass_##name
#define PI_CLASS "com/Pelrotix/Pelrotix/player/PlatformInformationData"
#define MARK "# platform information (stand-in)"
#define NOT_VALID 0x4E    /* 'N' */

enum { WIMA, ETMA, KMNO, KSNO, UPW, SMD5, NSTR };
enum { RS, KBT, PCT, DR, NINT };
static const char *const STR_KEYS[NSTR] = { "WiMA", "EtMA", "kMNo", "kSNo", "UPW", "SMD5" };
static const char *const INT_KEYS[NINT] = { "RS", "kBT", "PCt", "DR" };

typedef struct {
	char str[NSTR][256];
	int num[NINT];
} pi_rec;

static int pi_read(const char *path, pi_rec *r)
{
	char line[600];
	FILE *f;
	int i, ok = 0;

	memset(r, 0, sizeof(*r));
	if (path == NULL || (f = fopen(path, "r")) == NULL)
		return -1;
	while (fgets(line, sizeof(line), f) != NULL) {
		char *eq = strchr(line, '=');

		line[strcspn(line, "\r\n")] = 0;
		if (strcmp(line, MARK) == 0)
			ok = 1;
		if (eq == NULL)
			continue;
		*eq++ = 0;
		for (i = 0; i < NSTR; i++)
			if (strcmp(line, STR_KEYS[i]) == 0)
				snprintf(r->str[i], sizeof(r->str[i]), "%s", eq);
		for (i = 0; i < NINT; i++)
			if (strcmp(line, INT_KEYS[i]) == 0)
				r->num[i] = atoi(eq);
	}
	fclose(f);
	return ok ? 0 : -1;
}

static int pi_write(const char *path, const pi_rec *r)
{
	char tmp[4200];
	FILE *f;
	int i, bad = 0;

	if (path == NULL || snprintf(tmp, sizeof(tmp), "%s.tmp", path) >= (int)sizeof(tmp))
		return -1;
	f = fopen(tmp, "w");
	if (f == NULL)
		return -1;
	fprintf(f, "%s\n", MARK);
	for (i = 0; i < NSTR; i++)
		fprintf(f, "%s=%s\n", STR_KEYS[i], r->str[i]);
	for (i = 0; i < NINT; i++)
		fprintf(f, "%s=%d\n", INT_KEYS[i], r->num[i]);
	if (ferror(f))
		bad = 1;
	if (fclose(f) != 0 || bad || rename(tmp, path) != 0) {
		remove(tmp);
		return -1;
	}
	return 0;
}

/* Text of a JSON member "key": "value" (or a bare value), or "" when absent. */
static void json_get(const char *json, const char *key, char *out, size_t size)
{
	char pat[64];
	const char *p;
	size_t n = 0;

	out[0] = 0;
	snprintf(pat, sizeof(pat), "\"%s\"", key);
	p = json ? strstr(json, pat) : NULL;
	if (p == NULL)
		return;
	p += strlen(pat);
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
		p++;
	if (*p++ != ':')
		return;
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
		p++;
	if (*p == '"') {
		for (p++; *p && *p != '"' && n + 1 < size; p++)
			out[n++] = (*p == '\\' && p[1]) ? *++p : *p;
	} else {
		while (*p && *p != ',' && *p != '}' && *p != ' ' && n + 1 < size)
			out[n++] = *p++;
	}
	out[n] = 0;
}

static char *json_member(JNIEnv *env, jstring json, const char *key, char *out, size_t size)
{
	char *j = jstr_dup(env, json);

	json_get(j, key, out, size);
	free(j);
	return out;
}

JNIFN(jstring, JniKpidGetMachineNoByJsonString)(JNIEnv *env, jclass cls, jstring json)
{
	char v[256];

	return utf8_jstring(env, json_member(env, json, "KMachineNo", v, sizeof(v)));
}

JNIFN(jstring, JniKpidGetKSerialNoByJsonString)(JNIEnv *env, jclass cls, jstring json)
{
	char v[256];

	return utf8_jstring(env, json_member(env, json, "KSerialNo", v, sizeof(v)));
}

/* "1" gives 0x31, anything else 0x32, as PlatformInformationClass reads KB_Type. */
JNIFN(jint, JniKpidGetKBTypeByJsonString)(JNIEnv *env, jclass cls, jstring json)
{
	char v[32];

	return strcmp(json_member(env, json, "KB_Type", v, sizeof(v)), "1") == 0 ? 0x31 : 0x32;
}

JNIFN(jint, JniKpidGetKValidByJsonString)(JNIEnv *env, jclass cls, jstring json)
{
	return NOT_VALID;
}

JNIFN(jint, JniKpidGetKHDValidByJsonString)(JNIEnv *env, jclass cls, jstring json)
{
	return NOT_VALID;
}

JNIFN(jobject, JniKpidReadPIFile)(JNIEnv *env, jclass cls, jstring path)
{
	char *p = jstr_dup(env, path);
	jclass c;
	jmethodID ctor;
	jobject o;
	pi_rec r;
	int i, rc = pi_read(p, &r);

	free(p);
	if (rc != 0 || (c = (*env)->FindClass(env, PI_CLASS)) == NULL)
		return NULL;
	ctor = (*env)->GetMethodID(env, c, "<init>", "()V");
	o = ctor ? (*env)->NewObject(env, c, ctor) : NULL;
	for (i = 0; o != NULL && i < NSTR; i++) {
		jfieldID fid = (*env)->GetFieldID(env, c, STR_KEYS[i], "Ljava/lang/String;");
		jstring s = utf8_jstring(env, r.str[i]);

		if (fid != NULL)
			(*env)->SetObjectField(env, o, fid, s);
		(*env)->DeleteLocalRef(env, s);
	}
	for (i = 0; o != NULL && i < NINT; i++) {
		jfieldID fid = (*env)->GetFieldID(env, c, INT_KEYS[i], "I");

		if (fid != NULL)
			(*env)->SetIntField(env, o, fid, r.num[i]);
	}
	for (i = 0; o != NULL && i < 2; i++) {
		jfieldID fid = (*env)->GetFieldID(env, c, i ? "kHV" : "kV", "I");

		if (fid != NULL)
			(*env)->SetIntField(env, o, fid, NOT_VALID);
	}
	return o;
}

JNIFN(jboolean, JniKpidWritePIFile)(JNIEnv *env, jclass cls, jstring path, jobject data)
{
	jclass c;
	char *p;
	pi_rec r;
	int i, rc;

	if (data == NULL)
		return JNI_FALSE;
	memset(&r, 0, sizeof(r));
	c = (*env)->GetObjectClass(env, data);
	for (i = 0; i < NSTR; i++) {
		jfieldID fid = (*env)->GetFieldID(env, c, STR_KEYS[i], "Ljava/lang/String;");
		jstring s = fid ? (*env)->GetObjectField(env, data, fid) : NULL;
		char *v = jstr_dup(env, s);

		if (v != NULL) {
			v[strcspn(v, "\r\n")] = 0;
			snprintf(r.str[i], sizeof(r.str[i]), "%s", v);
			free(v);
		}
	}
	for (i = 0; i < NINT; i++) {
		jfieldID fid = (*env)->GetFieldID(env, c, INT_KEYS[i], "I");

		r.num[i] = fid ? (*env)->GetIntField(env, data, fid) : 0;
	}
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	p = jstr_dup(env, path);
	rc = pi_write(p, &r);
	free(p);
	return rc == 0 ? JNI_TRUE : JNI_FALSE;
}

static jboolean update(JNIEnv *env, jstring path, int rs, int dr, int set_dr)
{
	char *p = jstr_dup(env, path);
	pi_rec r;
	int rc = pi_read(p, &r);

	if (rc == 0) {
		r.num[RS] = rs;
		if (set_dr)
			r.num[DR] = dr;
		rc = pi_write(p, &r);
	}
	free(p);
	return rc == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIFN(jboolean, JniKpidUpdateRegisterStatus)(JNIEnv *env, jclass cls, jstring path, jint status)
{
	return update(env, path, status, 0, 0);
}

JNIFN(jboolean, JniKpidUpdateRegisterStatusAndDayRemaining)(JNIEnv *env, jclass cls, jstring path, jint status,
							   jint days)
{
	return update(env, path, status, days, 1);
}

JNIFN(jboolean, JniKpidIsPelrotixExternalStorage)(JNIEnv *env, jclass cls, jstring path)
{
	char *p = jstr_dup(env, path);
	pi_rec r;
	int rc = pi_read(p, &r);

	free(p);
	return rc == 0 ? JNI_TRUE : JNI_FALSE;
}

/* mode 'I' (0x49) internal storage, 'E' (0x45) external storage. */
JNIFN(jstring, JniKpidGetFilePath)(JNIEnv *env, jclass cls, jstring devicePath, jint mode)
{
	char *d = jstr_dup(env, devicePath), *buf;
	jstring r;

	if (d == NULL)
		return NULL;
	buf = malloc(strlen(d) + 32);
	if (buf == NULL) {
		free(d);
		return NULL;
	}
	sprintf(buf, "%s/%s", d, mode == 0x49 ? "kpidata_i.pi" : "kpidata_e.pi");
	r = utf8_jstring(env, buf);
	free(buf);
	free(d);
	return r;
}
