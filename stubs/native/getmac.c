/*
 * Stand-in for libGetMac.so, the native of com.Pelrotix.Pelrotix.MacUtil (written for this
 * project from its caller). Reads the MAC address of eth0 (else wlan0, else the first other
 * interface with one) from /sys/class/net and returns it as MacUtil.changeHex expects:
 * int[0] = bytes 2..5, int[1] = bytes 0..1 (most significant first).
 */
#include <jni.h>
#include <dirent.h>
#include <stdlib.h>
#include <stdio.h>
#include <string.h>

static int read_mac(const char *ifname, unsigned char mac[6])
{
	char path[300];
	unsigned int b[6];
	FILE *f;
	int n, i, any = 0;

	snprintf(path, sizeof(path), "/sys/class/net/%s/address", ifname);
	f = fopen(path, "r");
	if (f == NULL)
		return -1;
	n = fscanf(f, "%2x:%2x:%2x:%2x:%2x:%2x", &b[0], &b[1], &b[2], &b[3], &b[4], &b[5]);
	fclose(f);
	if (n != 6)
		return -1;
	for (i = 0; i < 6; i++) {
		mac[i] = (unsigned char)b[i];
		any |= b[i];
	}
	return any ? 0 : -1;
}

static int find_mac(unsigned char mac[6])
{
	struct dirent **names;
	int n, i, rc = -1;

	if (read_mac("eth0", mac) == 0 || read_mac("wlan0", mac) == 0)
		return 0;
	n = scandir("/sys/class/net", &names, NULL, alphasort);
	for (i = 0; i < n; i++) {
		if (rc != 0 && names[i]->d_name[0] != '.' && strcmp(names[i]->d_name, "lo") != 0)
			rc = read_mac(names[i]->d_name, mac);
		free(names[i]);
	}
	if (n >= 0)
		free(names);
	return rc;
}

JNIEXPORT jintArray JNICALL Java_com_Pelrotix_Pelrotix_MacUtil_getMac(JNIEnv *env, jclass cls)
{
	unsigned char m[6] = { 0 };
	jint v[2];
	jintArray a;

	find_mac(m);
	v[0] = (jint)(((unsigned int)m[2] << 24) | (m[3] << 16) | (m[4] << 8) | m[5]);
	v[1] = (jint)((m[0] << 8) | m[1]);
	a = (*env)->NewIntArray(env, 2);
	if (a != NULL)
		(*env)->SetIntArrayRegion(env, a, 0, 2, v);
	return a;
}
