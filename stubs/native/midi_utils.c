/*
 * Stand-in for libpelrotix_midi_utils.so, the natives of com.pelrotix.pelrotix.utils.MidiUtils
 * (written for this project from its callers). The product's song data files are not rebuilt:
 * a data file here is a Standard MIDI File followed by the lyric (DLSF) bytes, and the export
 * copies the two parts out unchanged.
 */
#include "smf.h"
#include "stubjni.h"

JNIEXPORT jint JNICALL Java_com_pelrotix_pelrotix_utils_MidiUtils_JniExportMidiAndDlsfFromDataFile(
	JNIEnv *env, jclass cls, jstring dataFilePath, jstring midiFilePath, jstring dlsFilePath)
{
	char *dat = jstr_dup(env, dataFilePath), *mid = jstr_dup(env, midiFilePath), *dls = jstr_dup(env, dlsFilePath);
	int rc = (dat && mid && dls) ? smf_split_data_file(dat, mid, dls) : RC_INVALID_ARG;

	free(dat);
	free(mid);
	free(dls);
	return rc;
}
