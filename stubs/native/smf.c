/*
 * libsmfstub.so: Standard MIDI File reading shared by the C stand-ins of kfmanage,
 * pelrotix_midi_utils and timidityplusplus (written for this project). Walks the chunks and
 * track events of an SMF for its tempo map and length, and splits a stand-in song data file
 * (SMF followed by lyric bytes) into its two parts.
 */
#include "smf.h"
#include "stubjni.h"

#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static volatile int g_last_division;

static unsigned long be32(const unsigned char *p)
{
	return ((unsigned long)p[0] << 24) | ((unsigned long)p[1] << 16) | ((unsigned long)p[2] << 8) | p[3];
}

long smf_size(const unsigned char *p, size_t n)
{
	size_t pos;
	int ntrk, found = 0;

	if (n < 14 || memcmp(p, "MThd", 4) != 0 || be32(p + 4) < 6)
		return -1;
	ntrk = (p[10] << 8) | p[11];
	pos = 8 + be32(p + 4);
	/* Tracks are the next ntrk "MTrk" chunks; other chunk types in between are skipped. */
	while (found < ntrk && pos + 8 <= n) {
		unsigned long len = be32(p + pos + 4);

		if (len > n - pos - 8)
			return -1;
		if (memcmp(p + pos, "MTrk", 4) == 0)
			found++;
		pos += 8 + len;
	}
	return found == ntrk ? (long)pos : -1;
}

static int varlen(const unsigned char *p, size_t n, size_t *pos, unsigned long *v)
{
	int i;

	*v = 0;
	for (i = 0; i < 4 && *pos < n; i++) {
		unsigned char b = p[(*pos)++];

		*v = (*v << 7) | (b & 0x7F);
		if (!(b & 0x80))
			return 0;
	}
	return -1;
}

static int add_tempo(smf_info *info, long tick, long us)
{
	smf_tempo *t = realloc(info->tempos, (info->ntempos + 1) * sizeof(*t));

	if (t == NULL)
		return -1;
	info->tempos = t;
	t[info->ntempos].tick = tick;
	t[info->ntempos].us_per_qn = us;
	info->ntempos++;
	return 0;
}

/* Walks one track's events; adds its tempo changes and returns its last tick (or -1). */
static long parse_track(const unsigned char *p, size_t n, smf_info *info)
{
	size_t pos = 0;
	unsigned long d, len;
	long tick = 0;
	int running = 0;

	while (pos < n) {
		unsigned char b;

		if (varlen(p, n, &pos, &d) != 0 || pos >= n)
			return -1;
		tick += (long)d;
		b = p[pos];
		if (b == 0xFF) {
			unsigned char type;

			if (pos + 1 >= n)
				return -1;
			type = p[pos + 1];
			pos += 2;
			if (varlen(p, n, &pos, &len) != 0 || len > n - pos)
				return -1;
			if (type == 0x51 && len == 3 && add_tempo(info, tick, (long)((p[pos] << 16) | (p[pos + 1] << 8) | p[pos + 2])) != 0)
				return -1;
			pos += len;
			if (type == 0x2F)
				break;
		} else if (b == 0xF0 || b == 0xF7) {
			pos++;
			if (varlen(p, n, &pos, &len) != 0 || len > n - pos)
				return -1;
			pos += len;
			running = 0;
		} else {
			int status = running, hi;

			if (b & 0x80) {
				status = b;
				pos++;
				if (b < 0xF0)
					running = b;
			}
			if (status == 0)
				return -1;
			hi = status & 0xF0;
			if (status >= 0xF0)
				pos += (status == 0xF2) ? 2 : (status == 0xF1 || status == 0xF3) ? 1 : 0;
			else
				pos += (hi == 0xC0 || hi == 0xD0) ? 1 : 2;
		}
	}
	return pos <= n ? tick : -1;
}

static int by_tick(const void *a, const void *b)
{
	const smf_tempo *x = a, *y = b;

	return (x->tick > y->tick) - (x->tick < y->tick);
}

int smf_parse(const unsigned char *p, size_t n, smf_info *out)
{
	long size = smf_size(p, n);
	size_t pos;
	int found = 0;

	memset(out, 0, sizeof(*out));
	if (size < 0)
		return -1;
	out->format = (p[8] << 8) | p[9];
	out->ntracks = (p[10] << 8) | p[11];
	out->division = (p[12] << 8) | p[13];
	if (out->division == 0 || add_tempo(out, 0, 500000) != 0)
		goto fail;
	pos = 8 + be32(p + 4);
	while (found < out->ntracks) {
		unsigned long len = be32(p + pos + 4);

		if (memcmp(p + pos, "MTrk", 4) == 0) {
			long end = parse_track(p + pos + 8, len, out);

			if (end < 0)
				goto fail;
			if (end > out->end_tick)
				out->end_tick = end;
			found++;
		}
		pos += 8 + len;
	}
	/* The default tempo sorts first; a tempo set at tick 0 then overrides it. */
	qsort(out->tempos + 1, out->ntempos - 1, sizeof(smf_tempo), by_tick);
	out->length_ms = (long)(smf_tick_to_ms(out, (double)out->end_tick) + 0.5);
	return 0;
fail:
	smf_free(out);
	return -1;
}

void smf_free(smf_info *info)
{
	free(info->tempos);
	info->tempos = NULL;
	info->ntempos = 0;
}

static int smpte(const smf_info *info, double *ticks_per_s)
{
	if (!(info->division & 0x8000))
		return 0;
	{
		int fps = -(signed char)(info->division >> 8), tpf = info->division & 0xFF;

		*ticks_per_s = (fps == 29 ? 29.97 : fps) * tpf;
	}
	return 1;
}

double smf_tick_to_ms(const smf_info *info, double tick)
{
	double ms = 0, tps;
	int i;

	if (smpte(info, &tps))
		return tps > 0 ? tick * 1000.0 / tps : 0;
	for (i = 0; i < info->ntempos; i++) {
		double from = (double)info->tempos[i].tick;
		double to = (i + 1 < info->ntempos) ? (double)info->tempos[i + 1].tick : tick;

		if (to > tick)
			to = tick;
		if (to > from)
			ms += (to - from) * info->tempos[i].us_per_qn / info->division / 1000.0;
	}
	return ms;
}

long smf_tempo_at_ms(const smf_info *info, double ms)
{
	long us = 500000;
	int i;

	for (i = 0; i < info->ntempos; i++) {
		if (i > 0 && smf_tick_to_ms(info, (double)info->tempos[i].tick) > ms)
			break;
		us = info->tempos[i].us_per_qn;
	}
	return us;
}

unsigned char *smf_read_file(const char *path, size_t *n)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf = NULL;
	long size;

	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
		buf = malloc(size > 0 ? (size_t)size : 1);
		if (buf != NULL && fread(buf, 1, (size_t)size, f) != (size_t)size) {
			free(buf);
			buf = NULL;
			errno = EIO;
		}
		*n = (size_t)size;
	}
	fclose(f);
	return buf;
}

static int write_file(const char *path, const unsigned char *p, size_t n)
{
	FILE *f = fopen(path, "wb");
	int rc = RC_OK;

	if (f == NULL)
		return RC_CREATE_FAULT;
	if (n > 0 && fwrite(p, 1, n, f) != n)
		rc = RC_WRITE_FAULT;
	if (fclose(f) != 0)
		rc = RC_WRITE_FAULT;
	return rc;
}

int smf_split_data_file(const char *dat, const char *mid, const char *dlsf)
{
	unsigned char *p;
	size_t n = 0;
	long size;
	int rc;

	if (dat == NULL || mid == NULL)
		return RC_INVALID_ARG;
	p = smf_read_file(dat, &n);
	if (p == NULL)
		return errno == ENOENT ? RC_NOT_EXIST : RC_READ_FAULT;
	size = smf_size(p, n);
	if (size < 0) {
		free(p);
		return RC_INVALID_FILE;
	}
	rc = write_file(mid, p, (size_t)size);
	if (rc == RC_OK && dlsf != NULL)
		rc = write_file(dlsf, p + size, n - (size_t)size);
	if (rc == RC_OK)
		g_last_division = (p[12] << 8) | p[13];
	free(p);
	return rc;
}

int smf_last_division(void)
{
	return g_last_division;
}
