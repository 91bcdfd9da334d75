/*
 * Stand-in for libkfmanage.so, the natives of com.Pelrotix.Pelrotix.player.KFManageClass (written
 * for this project from its callers): the native buffer, file copy and remove, storage checks,
 * the encrypt-block steps of video files, and the MIDI/lyric file steps. The product's
 * encryption is not rebuilt: encrypting or decrypting a file copies its bytes unchanged, and a
 * song data file is a Standard MIDI File followed by the lyric (DLSF) bytes (see smf.h).
 * Song data packages and version files are in kfm_package.c, text conversion in kfm_text.c.
 */
#include "kfmanage.h"
#include "smf.h"

#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>

#define MIB (1024LL * 1024)
#define EBF_MAX (10 * MIB)

/* The native buffer: shared by all KFManageClass instances, counted per AllocateBuffer. */
static pthread_mutex_t g_buf_lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned char *g_buf;
static size_t g_buf_size;
static int g_buf_users;

int kfm_copy_fd(int in, int out, long long len)
{
	unsigned char local[65536], *buf = local;
	size_t size = sizeof(local);
	int rc = RC_OK;

	pthread_mutex_lock(&g_buf_lock);
	if (g_buf != NULL) {
		buf = g_buf;
		size = g_buf_size;
	}
	while (len != 0) {
		size_t want = (len < 0 || (unsigned long long)len > size) ? size : (size_t)len;
		ssize_t n = read(in, buf, want), w = 0;

		if (n < 0) {
			rc = RC_READ_FAULT;
			break;
		}
		if (n == 0) {
			if (len > 0)
				rc = RC_READ_FAULT;
			break;
		}
		while (w < n) {
			ssize_t k = write(out, buf + w, (size_t)(n - w));

			if (k <= 0)
				break;
			w += k;
		}
		if (w < n) {
			rc = RC_WRITE_FAULT;
			break;
		}
		if (len > 0)
			len -= n;
	}
	pthread_mutex_unlock(&g_buf_lock);
	return rc;
}

int kfm_copy_file(const char *dst, const char *src)
{
	int in, out, rc;

	if (dst == NULL || src == NULL)
		return RC_INVALID_ARG;
	in = open(src, O_RDONLY);
	if (in < 0)
		return errno == ENOENT ? RC_NOT_EXIST : RC_OPEN_FAULT;
	out = open(dst, O_WRONLY | O_CREAT | O_TRUNC, 0644);
	if (out < 0) {
		close(in);
		return RC_CREATE_FAULT;
	}
	rc = kfm_copy_fd(in, out, -1);
	close(in);
	if (close(out) != 0 && rc == RC_OK)
		rc = RC_WRITE_FAULT;
	if (rc != RC_OK)
		unlink(dst);
	return rc;
}

KFMFN(void, JniKfmInitiateFunction)(JNIEnv *env, jclass cls)
{
}

KFMFN(jboolean, JniKfmAllocateBuffer)(JNIEnv *env, jclass cls, jint length)
{
	jboolean ok = JNI_TRUE;

	if (length <= 0)
		return JNI_FALSE;
	pthread_mutex_lock(&g_buf_lock);
	if (g_buf == NULL || g_buf_size < (size_t)length) {
		unsigned char *b = realloc(g_buf, (size_t)length);

		if (b == NULL) {
			ok = JNI_FALSE;
		} else {
			g_buf = b;
			g_buf_size = (size_t)length;
		}
	}
	if (ok)
		g_buf_users++;
	pthread_mutex_unlock(&g_buf_lock);
	return ok;
}

KFMFN(void, JniKfmReleaseBuffer)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_buf_lock);
	if (g_buf_users > 0 && --g_buf_users == 0) {
		free(g_buf);
		g_buf = NULL;
		g_buf_size = 0;
	}
	pthread_mutex_unlock(&g_buf_lock);
}

/* 1 when root holds the song data folder and one of the two databases, 0 when not, -1102 for bad arguments. */
static int storage_has(JNIEnv *env, jstring root, jstring dir, jstring db1, jstring db2)
{
	char *r = jstr_dup(env, root), *d = jstr_dup(env, dir), *a = jstr_dup(env, db1), *b = jstr_dup(env, db2);
	char *path = NULL;
	int rc = RC_INVALID_ARG;

	if (r && d && a && b && (path = malloc(strlen(r) + strlen(d) + strlen(a) + strlen(b) + 8)) != NULL) {
		sprintf(path, "%s/%s", r, d);
		rc = dir_exists(path);
		sprintf(path, "%s/%s", r, a);
		if (rc && !file_exists(path)) {
			sprintf(path, "%s/%s", r, b);
			rc = file_exists(path);
		}
	}
	free(path);
	free(r);
	free(d);
	free(a);
	free(b);
	return rc;
}

KFMFN(jint, JniKfmIsKaraokeExternalStorageHD1)(JNIEnv *env, jclass cls, jstring root, jstring songData, jstring db,
					       jstring dbBak, jint deviceID)
{
	return storage_has(env, root, songData, db, dbBak);
}

KFMFN(jint, JniKfmIsKaraokeExternalStorageHD2)(JNIEnv *env, jclass cls, jstring root, jstring songData, jstring db,
					       jstring dbBak, jint deviceID)
{
	return storage_has(env, root, songData, db, dbBak);
}

KFMFN(jboolean, JniKfmIsKaraokeExternalStorageUsbDisk)(JNIEnv *env, jclass cls, jstring root, jstring songData,
						       jstring db, jstring dbOld, jint deviceID)
{
	return storage_has(env, root, songData, db, dbOld) == 1 ? JNI_TRUE : JNI_FALSE;
}

/* Destination first. Without overwrite an existing destination is left as it is (success). */
KFMFN(jboolean, JniKfmFileCopy)(JNIEnv *env, jclass cls, jstring destPath, jstring srcPath, jboolean isOverwrite)
{
	char *dst = jstr_dup(env, destPath), *src = jstr_dup(env, srcPath);
	int rc;

	if (dst != NULL && !isOverwrite && file_exists(dst))
		rc = file_exists(src) ? RC_OK : RC_NOT_EXIST;
	else
		rc = kfm_copy_file(dst, src);
	free(dst);
	free(src);
	return rc == RC_OK ? JNI_TRUE : JNI_FALSE;
}

KFMFN(jboolean, JniKfmFileRemove)(JNIEnv *env, jclass cls, jstring filePath)
{
	char *p = jstr_dup(env, filePath);
	int ok = p != NULL && (unlink(p) == 0 || (errno == EISDIR && rmdir(p) == 0));

	free(p);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* The vendor manager key check is something the product hides: this stand-in never grants it. */
KFMFN(jint, JniKfmIsManager)(JNIEnv *env, jclass cls, jstring rootPath)
{
	return -1;
}

/* Decrypting and encrypting copy the source (second path) to the destination (first path) unchanged. */
KFMFN(jboolean, JniKfmEncryptFile)(JNIEnv *env, jclass cls, jstring outPath, jstring inPath, jint key)
{
	char *dst = jstr_dup(env, outPath), *src = jstr_dup(env, inPath);
	int rc = kfm_copy_file(dst, src);

	free(dst);
	free(src);
	return rc == RC_OK ? JNI_TRUE : JNI_FALSE;
}

KFMFN(jboolean, JniKfmDecryptFile)(JNIEnv *env, jclass cls, jstring outPath, jstring inPath, jint key)
{
	return Java_com_Pelrotix_Pelrotix_player_KFManageClass_JniKfmEncryptFile(env, cls, outPath, inPath, key);
}

/* --- encrypt block (.ebf) of a video: the first whole MiBs of the file, at most 10 MiB --- */

static int open_pair(JNIEnv *env, jstring a, int flags_a, jstring b, int flags_b, int *fa, int *fb)
{
	char *pa = jstr_dup(env, a), *pb = jstr_dup(env, b);
	int rc = RC_OK;

	*fa = *fb = -1;
	if (pa == NULL || pb == NULL)
		rc = RC_INVALID_ARG;
	else if ((*fa = open(pa, flags_a, 0644)) < 0)
		rc = errno == ENOENT ? RC_NOT_EXIST : RC_OPEN_FAULT;
	else if ((*fb = open(pb, flags_b, 0644)) < 0)
		rc = errno == ENOENT ? RC_NOT_EXIST : (flags_b & O_CREAT) ? RC_CREATE_FAULT : RC_OPEN_FAULT;
	if (rc != RC_OK && *fa >= 0)
		close(*fa);
	free(pa);
	free(pb);
	return rc;
}

KFMFN(jint, JniKfmCopyEncryptBlockFromVideoFile)(JNIEnv *env, jclass cls, jstring videoPath, jstring ebfPath)
{
	int v, e, rc = open_pair(env, videoPath, O_RDONLY, ebfPath, O_WRONLY | O_CREAT | O_TRUNC, &v, &e);
	struct stat st;

	if (rc != RC_OK)
		return rc;
	if (fstat(v, &st) != 0)
		rc = RC_READ_FAULT;
	else
		rc = kfm_copy_fd(v, e, st.st_size > EBF_MAX ? EBF_MAX : st.st_size / MIB * MIB);
	close(v);
	if (close(e) != 0 && rc == RC_OK)
		rc = RC_WRITE_FAULT;
	return rc;
}

/* Number of bytes of the block that differ from the start of the video (0 = same). */
KFMFN(jint, JniKfmCompareEncryptBlockFileAndVideoFile)(JNIEnv *env, jclass cls, jstring videoPath, jstring ebfPath)
{
	unsigned char a[65536], b[65536];
	int v, e, rc = open_pair(env, videoPath, O_RDONLY, ebfPath, O_RDONLY, &v, &e);
	long diff = 0;

	if (rc != RC_OK)
		return rc;
	for (;;) {
		ssize_t n = read(e, b, sizeof(b)), m = 0, k, i;

		if (n <= 0) {
			if (n < 0)
				rc = RC_READ_FAULT;
			break;
		}
		while (m < n && (k = read(v, a + m, (size_t)(n - m))) > 0)
			m += k;
		for (i = 0; i < m; i++)
			diff += a[i] != b[i];
		diff += n - m;
	}
	close(v);
	close(e);
	if (rc != RC_OK)
		return rc;
	return diff > 0x7FFFFFFF ? 0x7FFFFFFF : (jint)diff;
}

KFMFN(jint, JniKfmWriteEncryptBlockToVideoFile)(JNIEnv *env, jclass cls, jstring ebfPath, jstring videoPath)
{
	int e, v, rc = open_pair(env, ebfPath, O_RDONLY, videoPath, O_WRONLY, &e, &v);

	if (rc != RC_OK)
		return rc;
	rc = kfm_copy_fd(e, v, -1);
	close(e);
	if (close(v) != 0 && rc == RC_OK)
		rc = RC_WRITE_FAULT;
	return rc;
}

/* The block's bytes stay as they are (no decoder): only checks that both files are there. */
KFMFN(jint, JniKfmDecryptVideoFileByEBF)(JNIEnv *env, jclass cls, jstring videoPath, jstring ebfPath, jint key)
{
	int v, e, rc = open_pair(env, videoPath, O_RDONLY, ebfPath, O_RDONLY, &v, &e);

	if (rc != RC_OK)
		return rc;
	close(v);
	close(e);
	return RC_OK;
}

/* --- MIDI song files and lyrics --- */

static int split(JNIEnv *env, jstring dat, jstring mid, jstring dlsf)
{
	char *d = jstr_dup(env, dat), *m = jstr_dup(env, mid), *l = jstr_dup(env, dlsf);
	int rc = smf_split_data_file(d, m, l);

	free(d);
	free(m);
	free(l);
	return rc;
}

KFMFN(jint, JniKfmExtractMidiFromDataFile)(JNIEnv *env, jclass cls, jstring dataFile, jstring midFile)
{
	return split(env, dataFile, midFile, NULL);
}

KFMFN(jint, JniKfmGetMidAndDlsfFromMidiDataFile)(JNIEnv *env, jclass cls, jstring dataFile, jstring midFile,
						 jstring dlsfFile)
{
	return split(env, dataFile, midFile, dlsfFile);
}

/* Time division of the last MIDI taken out of a data file (here or by MidiUtils). */
KFMFN(jint, JniKfmGetMidiTimeDivision)(JNIEnv *env, jclass cls)
{
	return smf_last_division();
}

/* Vendor packages: the product's package layout and keys are not rebuilt; the package file is read as one data file. */
KFMFN(jint, JniKfmExtractMidiDataFromVenderMidiPackageFile)(JNIEnv *env, jclass cls, jint midiNo, jstring pkgFile,
							    jstring midKey, jstring outputFile)
{
	return split(env, pkgFile, outputFile, NULL);
}

KFMFN(jint, JniKfmExtractMidiAndMSLyricFromVenderMidiPackageFile)(JNIEnv *env, jclass cls, jint midiNo,
								  jstring imsFile, jstring mspFile, jstring msKey,
								  jstring lrcKey, jstring midFile, jstring dlsfFile)
{
	return split(env, imsFile, midFile, dlsfFile);
}

/* The vendor song list (.tdb) is passed through unchanged as the text file. 0 or RC_* code. */
KFMFN(jint, JniKfmMidiSongTDBtoTextFile)(JNIEnv *env, jclass cls, jstring tdbFile, jstring txtFile)
{
	char *tdb = jstr_dup(env, tdbFile), *txt = jstr_dup(env, txtFile);
	int rc = kfm_copy_file(txt, tdb);

	free(tdb);
	free(txt);
	return rc;
}

static jboolean write_bytes(JNIEnv *env, jstring path, jbyteArray data)
{
	char *p = jstr_dup(env, path);
	jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
	jbyte *b = data ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
	FILE *f = (p && b) ? fopen(p, "wb") : NULL;
	int ok = f != NULL && (n == 0 || fwrite(b, 1, (size_t)n, f) == (size_t)n);

	if (f != NULL && fclose(f) != 0)
		ok = 0;
	if (b != NULL)
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	free(p);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* The lyric bytes go into the DLSF file unchanged. */
KFMFN(jboolean, JniKfmMidiLyricToDLSF)(JNIEnv *env, jclass cls, jstring filePath, jbyteArray lrc)
{
	return write_bytes(env, filePath, lrc);
}

KFMFN(jboolean, JniKfmByteArrayOfMidiMSLyricToDLSF)(JNIEnv *env, jclass cls, jstring dlsfFile, jbyteArray lyric)
{
	return write_bytes(env, dlsfFile, lyric);
}
