/*
 * Text conversion of the kfmanage stand-in (written for this project from KFManageClass and
 * KaraokeMenu): BIG5-Eten to UTF-16 through glibc's iconv, and phonetic-symbol text (Bopomofo)
 * to the one-character codes the phonetic search stores (the table of KaraokeMenu's keyboard).
 */
#include "kfmanage.h"

#include <errno.h>
#include <iconv.h>

/* Codes of U+3105 (ㄅ) .. U+3129 (ㄩ), as KaraokeMenu's phonetic keyboard maps them. */
static const char BOPOMOFO_CODES[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ+-*/=$!#?@&";
/* Lower-case a..k in song lists stand for the last 11 codes (KFManageClass.TransferLowercaseLetterOfPhoneticSymbol). */
static const char LOWER_CODES[] = "+-*/=$!#?@&";

static unsigned long le32(const char *p)
{
	const unsigned char *u = (const unsigned char *)p;

	return u[0] | (u[1] << 8) | ((unsigned long)u[2] << 16) | ((unsigned long)u[3] << 24);
}

static iconv_t open_big5(const char *to)
{
	iconv_t cd = iconv_open(to, "BIG5-HKSCS");

	return cd != (iconv_t)-1 ? cd : iconv_open(to, "BIG5");
}

/*
 * Converts n bytes with cd; a byte that cannot be converted becomes the replacement given
 * (rep, replen bytes) and is skipped. Returns a malloc'd buffer and its length in *outlen.
 */
static char *convert(iconv_t cd, const char *in, size_t n, const char *rep, size_t replen, size_t *outlen)
{
	size_t cap = n * 4 + 16, left = n, room;
	char *out = malloc(cap), *src = (char *)in, *dst = out;

	if (out == NULL)
		return NULL;
	room = cap;
	while (left > 0) {
		if (iconv(cd, &src, &left, &dst, &room) != (size_t)-1)
			continue;
		if (errno == E2BIG) {
			size_t used = (size_t)(dst - out);
			char *b = realloc(out, cap * 2);

			if (b == NULL)
				break;
			out = b;
			dst = out + used;
			room += cap;
			cap *= 2;
		} else if (room >= replen) {     /* EILSEQ or EINVAL: replace one byte */
			memcpy(dst, rep, replen);
			dst += replen;
			room -= replen;
			src++;
			left--;
		} else {
			break;
		}
	}
	iconv(cd, NULL, NULL, &dst, &room);
	*outlen = (size_t)(dst - out);
	return out;
}

/* BIG5-Eten bytes to UTF-16 (big-endian, as KFManageClass decodes "UNICODE"); NULL on failure. */
KFMFN(jbyteArray, JniKfmBig5EtenToUnicodeByteArray)(JNIEnv *env, jclass cls, jbyteArray big5)
{
	static const char REPLACEMENT[] = { (char)0xFF, (char)0xFD };
	iconv_t cd;
	jsize n;
	jbyte *in;
	char *out;
	size_t outlen = 0;
	jbyteArray r = NULL;

	if (big5 == NULL || (cd = open_big5("UTF-16BE")) == (iconv_t)-1)
		return NULL;
	n = (*env)->GetArrayLength(env, big5);
	in = (*env)->GetByteArrayElements(env, big5, NULL);
	out = in ? convert(cd, (const char *)in, (size_t)n, REPLACEMENT, 2, &outlen) : NULL;
	iconv_close(cd);
	if (in != NULL)
		(*env)->ReleaseByteArrayElements(env, big5, in, JNI_ABORT);
	if (out != NULL && (r = (*env)->NewByteArray(env, (jsize)outlen)) != NULL)
		(*env)->SetByteArrayRegion(env, r, 0, (jsize)outlen, (const jbyte *)out);
	free(out);
	return r;
}

/*
 * Phonetic symbols of a song or singer name, given as bytes in the list file's encoding
 * (type 0 UTF-8, 1 UTF-16 with byte-order mark, 2 UTF-16BE, 3 UTF-16LE, 4 BIG5), as the codes
 * the phonetic search uses. Codes already in the text are kept; other characters are dropped.
 */
KFMFN(jstring, JniKfmKaraokePhoneticSymbol)(JNIEnv *env, jclass cls, jbyteArray song, jint type)
{
	static const char *const FROM[] = { "UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE" };
	static const char REPLACEMENT[] = { 0, 0, 0, 0 };
	iconv_t cd;
	jsize n;
	jbyte *in;
	char *out, *codes;
	size_t outlen = 0, i, k = 0;
	jstring r;

	if (song == NULL || type < 0 || type > 4)
		return utf8_jstring(env, "");
	cd = type == 4 ? open_big5("UTF-32LE") : iconv_open("UTF-32LE", FROM[type]);
	if (cd == (iconv_t)-1)
		return utf8_jstring(env, "");
	n = (*env)->GetArrayLength(env, song);
	in = (*env)->GetByteArrayElements(env, song, NULL);
	out = in ? convert(cd, (const char *)in, (size_t)n, REPLACEMENT, 4, &outlen) : NULL;
	iconv_close(cd);
	if (in != NULL)
		(*env)->ReleaseByteArrayElements(env, song, in, JNI_ABORT);
	codes = malloc(outlen / 4 + 1);
	for (i = 0; out != NULL && codes != NULL && i + 4 <= outlen; i += 4) {
		unsigned long c = le32(out + i);

		if (c >= 0x3105 && c <= 0x3129)
			codes[k++] = BOPOMOFO_CODES[c - 0x3105];
		else if (c >= 'a' && c <= 'k')
			codes[k++] = LOWER_CODES[c - 'a'];
		else if (c < 0x80 && c != 0 && strchr(BOPOMOFO_CODES, (int)c) != NULL)
			codes[k++] = (char)c;
	}
	if (codes != NULL)
		codes[k] = 0;
	r = utf8_jstring(env, codes ? codes : "");
	free(codes);
	free(out);
	return r;
}
