/* Standard MIDI File reading shared by the C stand-ins (libsmfstub.so, written for this project). */
#ifndef SMF_H
#define SMF_H

#include <stddef.h>

typedef struct {
	long tick;
	long us_per_qn;          /* microseconds per quarter note from this tick on */
} smf_tempo;

typedef struct {
	int format, ntracks;
	int division;            /* header time division (ticks per quarter, or SMPTE if negative high byte) */
	long end_tick;           /* last end-of-track tick over all tracks */
	smf_tempo *tempos;       /* sorted by tick, first one at tick 0 */
	int ntempos;
	long length_ms;
} smf_info;

/* Bytes taken by the SMF at p (MThd plus its tracks), or -1 when p does not hold one. */
long smf_size(const unsigned char *p, size_t n);
/* Parses the SMF at p: tempo map, length. 0 or -1. Free with smf_free. */
int smf_parse(const unsigned char *p, size_t n, smf_info *out);
void smf_free(smf_info *info);
double smf_tick_to_ms(const smf_info *info, double tick);
/* Microseconds per quarter note at the given time. */
long smf_tempo_at_ms(const smf_info *info, double ms);
/* Reads a whole file into memory (malloc'd); NULL on failure, errno set. */
unsigned char *smf_read_file(const char *path, size_t *n);

/*
 * A song data file in this stand-in is a Standard MIDI File followed by the lyric (DLSF) bytes.
 * Writes the MIDI part to mid and the rest to dlsf (dlsf may be NULL); remembers the MIDI's time
 * division for smf_last_division. 0 or a FunctionResultCode error (-4001, -4003, -41xx).
 */
int smf_split_data_file(const char *dat, const char *mid, const char *dlsf);
int smf_last_division(void);

#endif
