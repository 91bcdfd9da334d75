#!/bin/sh
# Android part of the Maven build (run at generate-sources):
#  1. the AARs that Maven copied to target/aars: classes.jar unpacked into target/classes (test-only AARs into
#     target/test-classes), res/ kept for aapt;
#  2. R.java for the app and each AAR package, and the binary resources (resources.ap_), made by Debian's aapt
#     from src/main/res and src/main/AndroidManifest.xml;
#  3. com/android/tools/test_config.properties, which tells Robolectric where the manifest and resources are.
# Usage: android.sh <basedir> <target dir> <framework-res.apk>
set -e
base=$1
target=$2
framework=$3
aars=$target/aars
work=$target/aar
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resdirs=""
packages=""
for aar in "$aars"/all/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$work/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
    if [ -e "$aars/main/$name.aar" ]; then
        dest=$target/classes
    else
        dest=$target/test-classes
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    fi
    if [ -d "$dir/res" ] && [ -e "$aars/main/$name.aar" ]; then
        # aapt2's short <id name=".."/> form, which aapt does not read
        sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values*/*.xml
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        resdirs="$resdirs -S $dir/res"
        packages="$packages${packages:+:}$package"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $resdirs \
    -I "$framework" \
    ${packages:+--extra-packages $packages} \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

assets=$base/src/main/assets
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.Pelrotix.Pelrotix
EOF
