#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that pom.xml copied, puts their classes on
# the class path, and links the app's res/ with theirs through Debian's aapt, which writes R for
# the app and for each library package. Robolectric finds the result through test_config.properties.
# Usage: android-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")" && pwd)
unpacked=$target/aar/unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

resources=() packages=()
unpack() { # aar, folder for its classes, whether its res/ goes to aapt
  local dir=$unpacked/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$2"
  done
  if [[ $3 == yes && -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes" yes; done
for aar in "$target"/aar/test/*.aar; do [[ -f $aar ]] && unpack "$aar" "$target/test-classes" no; done

extra=$(IFS=:; echo "${packages[*]}")
status=0
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.apk" \
  > "$target/aapt.log" 2>&1 || status=$?
grep -v 'nothing matches overlay file' "$target/aapt.log" || true
((status == 0)) || { echo "aapt failed ($status)"; exit "$status"; }

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bririlin.jisha.mathematiqa
EOF
