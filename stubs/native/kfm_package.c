/*
 * Song data packages (.sdmpf) and installed-version files of the kfmanage stand-in (written for
 * this project from KFManageClass and KaraokeMenu). The 512-byte header is the one KFManageClass
 * reads itself: "SDMPF" at 0, the version name at 96 (64 bytes, stored as the package maker
 * wrote it; handed back unchanged), directory count at 160 (int32 LE), total file count at 164
 * (int32 LE), space needed at 168 (int64 LE); this stand-in adds a date-time text at 64 (32 bytes).
 * What follows the header is this stand-in's own plain layout (the product's is not rebuilt):
 *   3 lists, each: uint32 LE byte length + UTF-8 text, one item per line:
 *     files to delete (relative to the storage root), song numbers to delete, new song numbers;
 *   the database to install: uint64 LE length + bytes (length 0 = none);
 *   per directory: uint16 LE length + relative path, uint32 LE file count, then per file:
 *     uint16 LE length + file name, uint64 LE size + bytes.
 * Installed versions are kept one per line in <storage root>/data/sdm_version.txt.
 */
#include "kfmanage.h"

#include <fcntl.h>
#include <stdio.h>
#include <strings.h>

#define NLISTS 3

static struct {
	int fd;                       /* open package, or -1 */
	unsigned char hdr[512];
	char **list[NLISTS];
	int count[NLISTS];
	char db[4096];                /* installed database path, "" if none */
	int dirs_left, dir_files, files_left;
	char dir[1024];
} pk = { .fd = -1 };
static char g_store[3072];        /* install storage root */

static unsigned long long le(const unsigned char *p, int n)
{
	unsigned long long v = 0;

	while (n-- > 0)
		v = (v << 8) | p[n];
	return v;
}

static int read_all(int fd, void *buf, size_t n)
{
	size_t got = 0;

	while (got < n) {
		ssize_t k = read(fd, (char *)buf + got, n - got);

		if (k <= 0)
			return -1;
		got += (size_t)k;
	}
	return 0;
}

/* A relative path without ".." parts, read as uint16 LE length + bytes. */
static int read_name(char *out, size_t size)
{
	unsigned char l[2];
	size_t n;
	char *p;

	if (read_all(pk.fd, l, 2) != 0 || (n = (size_t)le(l, 2)) == 0 || n >= size || read_all(pk.fd, out, n) != 0)
		return -1;
	out[n] = 0;
	if (out[0] == '/' || strlen(out) != n)
		return -1;
	for (p = out; (p = strstr(p, "..")) != NULL; p += 2)
		if ((p == out || p[-1] == '/') && (p[2] == 0 || p[2] == '/'))
			return -1;
	return 0;
}

static void close_package(void)
{
	int i, j;

	if (pk.fd >= 0)
		close(pk.fd);
	for (i = 0; i < NLISTS; i++) {
		for (j = 0; j < pk.count[i]; j++)
			free(pk.list[i][j]);
		free(pk.list[i]);
	}
	memset(&pk, 0, sizeof(pk));
	pk.fd = -1;
}

static int read_list(int i)
{
	unsigned char l[4];
	size_t n;
	char *text, *line, *save = NULL;

	if (read_all(pk.fd, l, 4) != 0)
		return -1;
	n = (size_t)le(l, 4);
	text = malloc(n + 1);
	if (text == NULL)
		return -1000;
	if (read_all(pk.fd, text, n) != 0) {
		free(text);
		return -1;
	}
	text[n] = 0;
	for (line = strtok_r(text, "\r\n", &save); line != NULL; line = strtok_r(NULL, "\r\n", &save)) {
		char **a = realloc(pk.list[i], (pk.count[i] + 1) * sizeof(char *));

		if (a == NULL || (a[pk.count[i]] = strdup(line)) == NULL) {
			if (a != NULL)
				pk.list[i] = a;
			free(text);
			return -1000;
		}
		pk.list[i] = a;
		pk.count[i]++;
	}
	free(text);
	return 0;
}

/* 0, -1 read fault, -2 not a package, -1000 out of memory. */
KFMFN(jint, JniKfmOpenSongDataManagePackageFile)(JNIEnv *env, jclass cls, jstring fileName)
{
	char *path = jstr_dup(env, fileName);
	unsigned char l[8];
	unsigned long long dblen;
	int i, rc = 0, out;

	close_package();
	if (path == NULL || (pk.fd = open(path, O_RDONLY)) < 0) {
		free(path);
		return -1;
	}
	if (read_all(pk.fd, pk.hdr, sizeof(pk.hdr)) != 0 || memcmp(pk.hdr, "SDMPF", 5) != 0)
		rc = -2;
	for (i = 0; rc == 0 && i < NLISTS; i++)
		rc = read_list(i);
	if (rc == 0 && read_all(pk.fd, l, 8) != 0)
		rc = -1;
	if (rc == 0 && (dblen = le(l, 8)) > 0) {
		if (g_store[0])
			snprintf(pk.db, sizeof(pk.db), "%s/data", g_store);
		if (g_store[0] && mkdirs(pk.db) == 0)
			snprintf(pk.db, sizeof(pk.db), "%s/data/sdmpf_install.db", g_store);
		else
			snprintf(pk.db, sizeof(pk.db), "%s.db", path);
		out = open(pk.db, O_WRONLY | O_CREAT | O_TRUNC, 0644);
		if (out < 0 || kfm_copy_fd(pk.fd, out, (long long)dblen) != RC_OK)
			rc = -1;
		if (out >= 0 && close(out) != 0)
			rc = -1;
	}
	free(path);
	if (rc != 0) {
		close_package();
		return rc;
	}
	pk.dirs_left = (int)le(pk.hdr + 160, 4);
	return 0;
}

KFMFN(void, JniKfmCloseSongDataManagePackageFile)(JNIEnv *env, jclass cls)
{
	close_package();
}

KFMFN(jboolean, JniKfmSetInstallSongDataManagePackageStoragePath)(JNIEnv *env, jclass cls, jstring path)
{
	char *p = jstr_dup(env, path);
	int ok = dir_exists(p) && strlen(p) < sizeof(g_store);

	if (ok)
		strcpy(g_store, p);
	free(p);
	return ok ? JNI_TRUE : JNI_FALSE;
}

KFMFN(jbyteArray, JniKfmGetSongDataManagePackageFileVersion)(JNIEnv *env, jclass cls)
{
	jsize n = 0;
	jbyteArray a;

	if (pk.fd < 0)
		return NULL;
	while (n < 64 && pk.hdr[96 + n] != 0)
		n++;
	a = (*env)->NewByteArray(env, n);
	if (a != NULL)
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)pk.hdr + 96);
	return a;
}

KFMFN(jlong, JniKfmGetSongDataManagePackageFileRequestSpaceSize)(JNIEnv *env, jclass cls)
{
	return pk.fd < 0 ? 0 : (jlong)le(pk.hdr + 168, 8);
}

KFMFN(jstring, JniKfmGetSongDataManagePackageFileDateAndTimeStamp)(JNIEnv *env, jclass cls)
{
	char t[33];

	if (pk.fd < 0)
		return NULL;
	memcpy(t, pk.hdr + 64, 32);
	t[32] = 0;
	return utf8_jstring(env, t);
}

KFMFN(jint, JniKfmGetSongDataManagePackageFileDirectoryNum)(JNIEnv *env, jclass cls)
{
	return pk.fd < 0 ? 0 : (jint)le(pk.hdr + 160, 4);
}

KFMFN(jint, JniKfmGetSongDataManagePackageFileTotalItemNum)(JNIEnv *env, jclass cls)
{
	return pk.fd < 0 ? 0 : (jint)le(pk.hdr + 164, 4);
}

KFMFN(jstring, JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath)(JNIEnv *env, jclass cls)
{
	return utf8_jstring(env, pk.fd < 0 ? "" : pk.db);
}

KFMFN(jobjectArray, JniKfmGetDeleteFileFromDeleteList)(JNIEnv *env, jclass cls)
{
	return utf8_jarray(env, pk.list[0], pk.count[0]);
}

KFMFN(jobjectArray, JniKfmGetDeleteSongNoFromDeleteList)(JNIEnv *env, jclass cls)
{
	return utf8_jarray(env, pk.list[1], pk.count[1]);
}

KFMFN(jobjectArray, JniKfmGetNewSongNoFromNewSongList)(JNIEnv *env, jclass cls)
{
	return utf8_jarray(env, pk.list[2], pk.count[2]);
}

/* Reads the next directory header and makes the directory under the storage root. */
KFMFN(jboolean, JniKfmReadSongDataManagePackageFileDirectoryHeader)(JNIEnv *env, jclass cls)
{
	unsigned char l[4];
	char path[4096 + 1024 + 2];

	if (pk.fd < 0 || pk.dirs_left <= 0 || !g_store[0] || pk.files_left > 0)
		return JNI_FALSE;
	if (read_name(pk.dir, sizeof(pk.dir)) != 0 || read_all(pk.fd, l, 4) != 0)
		return JNI_FALSE;
	snprintf(path, sizeof(path), "%s/%s", g_store, pk.dir);
	if (mkdirs(path) != 0)
		return JNI_FALSE;
	pk.dirs_left--;
	pk.dir_files = pk.files_left = (int)le(l, 4);
	return JNI_TRUE;
}

KFMFN(jint, JniKfmGetSongDataManagePackageFileDirectoryFileNum)(JNIEnv *env, jclass cls)
{
	return pk.fd < 0 ? 0 : pk.dir_files;
}

/* Writes the next file of the current directory to the storage. */
KFMFN(jboolean, JniKfmUnPackSongDataManagePackageFileToStorage)(JNIEnv *env, jclass cls)
{
	char name[1024], path[4096 + 2048 + 4], *slash;
	unsigned char l[8];
	int out, rc;

	if (pk.fd < 0 || pk.files_left <= 0 || read_name(name, sizeof(name)) != 0 || read_all(pk.fd, l, 8) != 0)
		return JNI_FALSE;
	snprintf(path, sizeof(path), "%s/%s/%s", g_store, pk.dir, name);
	slash = strrchr(path, '/');
	*slash = 0;
	rc = mkdirs(path);
	*slash = '/';
	out = rc == 0 ? open(path, O_WRONLY | O_CREAT | O_TRUNC, 0644) : -1;
	if (out < 0)
		return JNI_FALSE;
	rc = kfm_copy_fd(pk.fd, out, (long long)le(l, 8));
	if (close(out) != 0)
		rc = RC_WRITE_FAULT;
	pk.files_left--;
	return rc == RC_OK ? JNI_TRUE : JNI_FALSE;
}

/* --- installed versions: <root>/data/sdm_version.txt --- */

static char *version_file(JNIEnv *env, jstring root)
{
	char *r = jstr_dup(env, root), *p = r ? malloc(strlen(r) + 32) : NULL;

	if (p != NULL)
		sprintf(p, "%s/data/sdm_version.txt", r);
	free(r);
	return p;
}

/* Reads the versions into a list; returns their count (0 when there is no file). */
static int read_versions(const char *file, char ***out)
{
	char line[512];
	FILE *f = fopen(file, "r");
	int n = 0;

	*out = NULL;
	while (f != NULL && fgets(line, sizeof(line), f) != NULL) {
		char **a;

		line[strcspn(line, "\r\n")] = 0;
		if (line[0] == 0 || (a = realloc(*out, (n + 1) * sizeof(char *))) == NULL)
			continue;
		*out = a;
		if ((a[n] = strdup(line)) != NULL)
			n++;
	}
	if (f != NULL)
		fclose(f);
	return n;
}

static void free_versions(char **v, int n)
{
	while (n-- > 0)
		free(v[n]);
	free(v);
}

static int has_version(const char *file, const char *version)
{
	char **v;
	int n = read_versions(file, &v), i, found = 0;

	for (i = 0; i < n; i++)
		found |= strcasecmp(v[i], version) == 0;
	free_versions(v, n);
	return found;
}

KFMFN(jboolean, JniKfmIsSongDataManageVersionExist)(JNIEnv *env, jclass cls, jstring tarPath, jstring version)
{
	char *file = version_file(env, tarPath), *ver = jstr_dup(env, version);
	int found = file && ver && has_version(file, ver);

	free(file);
	free(ver);
	return found ? JNI_TRUE : JNI_FALSE;
}

/* Adds the version (once). 0, or -1102 bad argument, -4102 cannot create, -4104 cannot write. */
KFMFN(jint, JniKfmSaveSongManagerDataVersion)(JNIEnv *env, jclass cls, jstring tarPath, jstring version)
{
	char *file = version_file(env, tarPath), *ver = jstr_dup(env, version), *slash;
	FILE *f = NULL;
	int rc = RC_OK;

	if (file == NULL || ver == NULL || ver[0] == 0 || ver[strcspn(ver, "\r\n")] != 0) {
		rc = RC_INVALID_ARG;
	} else if (!has_version(file, ver)) {
		slash = strrchr(file, '/');
		*slash = 0;
		mkdirs(file);
		*slash = '/';
		f = fopen(file, "a");
		if (f == NULL)
			rc = RC_CREATE_FAULT;
		else if (fprintf(f, "%s\n", ver) < 0)
			rc = RC_WRITE_FAULT;
		if (f != NULL && fclose(f) != 0)
			rc = RC_WRITE_FAULT;
	}
	free(file);
	free(ver);
	return rc;
}

KFMFN(jobjectArray, JniKfmGetAllInstallSongDataManageVersion)(JNIEnv *env, jclass cls, jstring tarPath)
{
	char *file = version_file(env, tarPath), **v = NULL;
	int n = file ? read_versions(file, &v) : 0;
	jobjectArray a = utf8_jarray(env, v, n);

	free_versions(v, n);
	free(file);
	return a;
}
