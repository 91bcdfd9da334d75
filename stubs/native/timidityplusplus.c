/*
 * Stand-in for libtimidityplusplus.so, the MIDI synthesizer that TimidityaePlayer loads by path
 * (written for this project from its callers). It sounds nothing: it reads the MIDI file for real
 * (tempo map and length, through libsmfstub.so) and keeps a virtual clock, so a song starts,
 * advances with wall time times the speed, can be paused, sought, transposed and sped up, and ends.
 */
#include "smf.h"
#include "tpp.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SPEED_STEP 10            /* percent per speed step */
#define SPEED_MIN  50
#define SPEED_MAX  200
#define KEY_LIMIT  12

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static struct {
	int ready;                   /* tpp_init succeeded */
	int loaded;                  /* a song is loaded and not stopped */
	int paused;
	smf_info song;
	double base_ms;              /* song position at base_time */
	double base_time;            /* wall clock (ms) when base_ms was set */
	int speed;                   /* percent */
	int key;                     /* semitones */
	int volume, audio_rate;
} s = { .speed = 100 };

static double now_ms(void)
{
	struct timespec ts;

	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* Song position now; caller holds the lock. */
static double position(void)
{
	double pos = s.base_ms;

	if (!s.loaded)
		return 0;
	if (!s.paused)
		pos += (now_ms() - s.base_time) * s.speed / 100.0;
	return pos > s.song.length_ms ? (double)s.song.length_ms : pos;
}

static void rebase(double pos)
{
	s.base_ms = pos;
	s.base_time = now_ms();
}

int tpp_init(const char *cfg_dir, const char *cfg_file, int audio_rate, int volume)
{
	char path[4096];
	FILE *f;

	/* Like the synthesizer, it cannot start without its configuration file. */
	if (cfg_dir == NULL || cfg_file == NULL)
		return -1;
	snprintf(path, sizeof(path), "%s%s%s", cfg_dir,
		 (*cfg_dir && cfg_dir[strlen(cfg_dir) - 1] == '/') ? "" : "/", cfg_file);
	f = fopen(path, "r");
	if (f == NULL)
		return -2;
	fclose(f);
	pthread_mutex_lock(&g_lock);
	s.ready = 1;
	s.audio_rate = audio_rate;
	s.volume = volume;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

int tpp_load(const char *mid_path)
{
	unsigned char *p;
	size_t n = 0;
	smf_info info;
	int rc;

	if (!s.ready || mid_path == NULL)
		return -1;
	p = smf_read_file(mid_path, &n);
	if (p == NULL)
		return -2;
	rc = smf_parse(p, n, &info);
	free(p);
	if (rc != 0 || info.length_ms <= 0) {
		if (rc == 0)
			smf_free(&info);
		return -3;
	}
	pthread_mutex_lock(&g_lock);
	smf_free(&s.song);
	s.song = info;
	s.loaded = 1;
	s.paused = 0;
	s.speed = 100;        /* each song starts at its own key and speed (as JNIHandler.play resets them) */
	s.key = 0;
	rebase(0);
	pthread_mutex_unlock(&g_lock);
	return (int)info.length_ms;
}

int tpp_position_ms(void)
{
	int pos;

	pthread_mutex_lock(&g_lock);
	pos = (int)position();
	pthread_mutex_unlock(&g_lock);
	return pos;
}

void tpp_control(int cmd, int value)
{
	int steps = value < 0 ? -value : value;
	double pos;

	pthread_mutex_lock(&g_lock);
	pos = position();
	switch (cmd) {
	case TPP_RC_TOGGLE_PAUSE:
		if (s.loaded) {
			s.paused = !s.paused;
			rebase(pos);
		}
		break;
	case TPP_RC_STOP:
		s.loaded = 0;
		s.paused = 0;
		break;
	case TPP_RC_SEEK:
		if (s.loaded)
			rebase(value < 0 ? 0 : value > s.song.length_ms ? (double)s.song.length_ms : value);
		break;
	case TPP_RC_KEYUP:
		s.key = s.key + steps > KEY_LIMIT ? KEY_LIMIT : s.key + steps;
		break;
	case TPP_RC_KEYDOWN:
		s.key = s.key - steps < -KEY_LIMIT ? -KEY_LIMIT : s.key - steps;
		break;
	case TPP_RC_SPEEDUP:
	case TPP_RC_SPEEDDOWN:
		s.speed += (cmd == TPP_RC_SPEEDUP ? steps : -steps) * SPEED_STEP;
		s.speed = s.speed < SPEED_MIN ? SPEED_MIN : s.speed > SPEED_MAX ? SPEED_MAX : s.speed;
		rebase(pos);
		break;
	default:
		break;
	}
	pthread_mutex_unlock(&g_lock);
}

int tpp_key(void)
{
	return s.key;
}

int tpp_speed_percent(void)
{
	return s.speed;
}

int tpp_tempo_bpm(void)
{
	long us;

	pthread_mutex_lock(&g_lock);
	us = s.loaded ? smf_tempo_at_ms(&s.song, position()) : 500000;
	pthread_mutex_unlock(&g_lock);
	return us > 0 ? (int)(60000000.0 / us + 0.5) : 0;
}

int tpp_paused(void)
{
	return s.paused;
}

int tpp_finished(void)
{
	int done;

	pthread_mutex_lock(&g_lock);
	done = !s.loaded || position() >= s.song.length_ms;
	pthread_mutex_unlock(&g_lock);
	return done;
}

void tpp_close(void)
{
	pthread_mutex_lock(&g_lock);
	smf_free(&s.song);
	s.loaded = 0;
	s.paused = 0;
	s.ready = 0;
	pthread_mutex_unlock(&g_lock);
}
