#!/bin/bash
# Unpacks the aar libraries (classes into target/classes, res to aapt) and makes R and the
# resource package with Debian's aapt; writes the test_config.properties that Robolectric reads.
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
GEN=$T/generated-sources/r
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$T/classes" "$GEN" "$T/test-classes/com/android/tools"
RES=()
PKG=()
for a in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKG+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$B/src/main/AndroidManifest.xml" \
    -S "$B/src/main/res" "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKG[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
# Manifest.java is committed with the source; aapt writes it again from the manifest's permission.
rm -f "$GEN/com/cylemex/thewbb/xiaoqu21/Manifest.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
