#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# 1. Unzips every AAR that maven-dependency-plugin copied to target/aar/{main,all}:
#    classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes.
# 2. Runs aapt (aapt1, Debian package "aapt") over the app's res/ + every AAR's res/:
#    writes R.java for the app and for each library package, and the binary resource apk.
# 3. Writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
BASE="$(cd "$1" && pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.melmedor.figurinhasdeboanoite

command -v aapt >/dev/null || { echo "aapt not found: run 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: run 'apt-get install -y android-framework-res'" >&2; exit 1; }

rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=()
PKGS=()

unpack() { # $1 = .aar file, $2 = folder that receives its classes
  local aar="$1" out="$2" dir j
  dir="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
  for j in "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  UNPACKED_DIR="$dir"
}

shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED_DIR/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$UNPACKED_DIR/res" ] && [ -n "$(ls -A "$UNPACKED_DIR/res")" ]; then
    RES_ARGS+=(-S "$UNPACKED_DIR/res")
  fi
done
for aar in "$T"/aar/all/*.aar; do   # test-only AARs: in aar/all but not in aar/main
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | { grep -vx "$APP_PKG" || true; } | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "build-res.sh: ${#PKGS[@]} AAR packages, R classes for $APP_PKG:$EXTRA"
