/*
 * Functions of the stand-in synthesizer libtimidityplusplus.so that libtimidityhelper.so looks
 * up with dlsym after loading it by path (written for this project).
 */
#ifndef TPP_H
#define TPP_H

/* Remote-control codes taken by tpp_control. */
#define TPP_RC_TOGGLE_PAUSE 1
#define TPP_RC_STOP         2
#define TPP_RC_SEEK         3      /* value = position in ms */
#define TPP_RC_KEYUP        15
#define TPP_RC_KEYDOWN      16
#define TPP_RC_SPEEDUP      17
#define TPP_RC_SPEEDDOWN    18

int tpp_init(const char *cfg_dir, const char *cfg_file, int audio_rate, int volume);
int tpp_load(const char *mid_path);      /* length in ms (> 0) or < 0; starts playing at 0 */
int tpp_position_ms(void);
void tpp_control(int cmd, int value);
int tpp_key(void);
int tpp_speed_percent(void);
int tpp_tempo_bpm(void);
int tpp_paused(void);
int tpp_finished(void);
void tpp_close(void);

#endif
