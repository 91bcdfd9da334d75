#!/bin/sh
# Builds the C stand-ins of the app's native libraries (written for this project) into <outdir>
# as lib<name>.so, with gcc and the JDK's JNI headers ($JAVA_HOME, else the JDK of javac).
# Usage: sh stubs/native/build.sh <outdir>
set -e
OUT=${1:?usage: build.sh <outdir>}
SRC=$(cd "$(dirname "$0")" && pwd)

if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	echo "build.sh: no JNI headers (set JAVA_HOME to a JDK)" >&2
	exit 1
fi

LIBS="smfstub kfmanage pelrotix_midi_utils timidityplusplus timidityhelper soxhelper usbcontrol sanangeles kpidata GetMac"

mkdir -p "$OUT"
# Nothing to do when every library is there and no source changed since the last build.
if [ -f "$OUT/.built" ] && [ -z "$(find "$SRC" -newer "$OUT/.built" -type f)" ]; then
	missing=
	for l in $LIBS; do [ -f "$OUT/lib$l.so" ] || missing=1; done
	[ -n "$missing" ] || exit 0
fi

CFLAGS="-std=gnu99 -O2 -g -Wall -Wextra -Wno-unused-parameter -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
# Every symbol must resolve at link time; libsmfstub.so is found beside the libraries that use it.
LDFLAGS="-shared -Wl,-z,defs -Wl,-rpath,\$ORIGIN -L$OUT"

lib() {
	name=$1
	shift
	gcc $CFLAGS -o "$OUT/lib$name.so" "$@" $LDFLAGS
}

cd "$SRC"
lib smfstub smf.c
lib kfmanage kfmanage.c kfm_package.c kfm_text.c -lsmfstub -lpthread
lib pelrotix_midi_utils midi_utils.c -lsmfstub
lib timidityplusplus timidityplusplus.c -lsmfstub -lpthread
lib timidityhelper timidityhelper.c -ldl -lpthread
lib soxhelper soxhelper.c
lib usbcontrol usbcontrol.c -lpthread
lib sanangeles sanangeles.c -lpthread
lib kpidata kpidata.c
lib GetMac getmac.c
touch "$OUT/.built"
