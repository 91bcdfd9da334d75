/* Internal declarations of the kfmanage stand-in (libkfmanage.so, written for this project). */
#ifndef KFMANAGE_H
#define KFMANAGE_H

#include "stubjni.h"

#define KFMFN(ret, name) JNIEXPORT ret JNICALL Java_com_Pelrotix_Pelrotix_player_KFManageClass_##name

/* Copies len bytes (all when len < 0) from in to out through the shared native buffer. 0 or RC_* code. */
__attribute__((visibility("hidden"))) int kfm_copy_fd(int in, int out, long long len);
/* Copies file src to dst (replaced). 0 or RC_* code. */
__attribute__((visibility("hidden"))) int kfm_copy_file(const char *dst, const char *src);

#endif
