/* Small helpers shared by the C stand-ins of the app's native libraries (written for this project). */
#ifndef STUBJNI_H
#define STUBJNI_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* Codes of com.Pelrotix.Pelrotix.FunctionResultCode used by the stand-ins. */
#define RC_OK             0
#define RC_INVALID_ARG    (-1102)
#define RC_NO_MEMORY      (-1303)
#define RC_NOT_EXIST      (-4001)
#define RC_INVALID_FILE   (-4003)
#define RC_OPEN_FAULT     (-4101)
#define RC_CREATE_FAULT   (-4102)
#define RC_READ_FAULT     (-4103)
#define RC_WRITE_FAULT    (-4104)

/* A malloc'd copy of a Java string (modified UTF-8), or NULL. */
static inline char *jstr_dup(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;

	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* A Java string from UTF-8 text; bytes that are not valid UTF-8 (or outside the BMP) become '?'. */
static inline jstring utf8_jstring(JNIEnv *env, const char *s)
{
	size_t n = strlen(s), i = 0, o = 0;
	char *t = malloc(n + 1);
	jstring r;

	if (t == NULL)
		return NULL;
	while (i < n) {
		unsigned char c = (unsigned char)s[i];
		size_t len = c < 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : 0;
		size_t k;

		for (k = 1; len && k < len; k++)
			if (i + k >= n || ((unsigned char)s[i + k] & 0xC0) != 0x80)
				len = 0;
		if (len == 0 || (len == 2 && c < 0xC2) || (len == 3 && c == 0xE0 && (unsigned char)s[i + 1] < 0xA0)) {
			t[o++] = '?';
			i++;
			continue;
		}
		memcpy(t + o, s + i, len);
		o += len;
		i += len;
	}
	t[o] = 0;
	r = (*env)->NewStringUTF(env, t);
	free(t);
	return r;
}

/* A Java String[] of n UTF-8 items, or NULL when n is 0. */
static inline jobjectArray utf8_jarray(JNIEnv *env, char **items, int n)
{
	jclass cls;
	jobjectArray a;
	int i;

	if (n <= 0)
		return NULL;
	cls = (*env)->FindClass(env, "java/lang/String");
	if (cls == NULL)
		return NULL;
	a = (*env)->NewObjectArray(env, n, cls, NULL);
	for (i = 0; a != NULL && i < n; i++) {
		jstring s = utf8_jstring(env, items[i]);

		(*env)->SetObjectArrayElement(env, a, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return a;
}

/* mkdir -p of path (the whole path is a directory); 0 on success. */
static inline int mkdirs(const char *path)
{
	char *p = strdup(path), *q;
	int rc = 0;

	if (p == NULL)
		return -1;
	for (q = p + 1; *q; q++) {
		if (*q != '/')
			continue;
		*q = 0;
		if (mkdir(p, 0755) != 0 && access(p, F_OK) != 0)
			rc = -1;
		*q = '/';
	}
	if (mkdir(p, 0755) != 0 && access(p, F_OK) != 0)
		rc = -1;
	free(p);
	return rc;
}

static inline int file_exists(const char *path)
{
	struct stat st;

	return path != NULL && stat(path, &st) == 0;
}

static inline int dir_exists(const char *path)
{
	struct stat st;

	return path != NULL && stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

#endif
