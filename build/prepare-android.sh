#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts Maven can't do itself:
# explodes the AARs onto the class paths, links the resources with Debian's aapt into R classes
# and resources.ap_, writes Robolectric's test_config.properties, and builds libbspatch.so.
# Usage: prepare-android.sh <target dir>
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

explode() { # <aar folder> <classes out> <exploded AARs>
  local aar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir="$3/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
  done
  return 0
}
explode "$target/aar-files/main" "$target/classes" "$target/aar"
explode "$target/aar-files/test" "$target/aar-test-classes" "$target/aar-test"

# Resources: the app's own first, then every AAR's, in sorted order (the first definition wins).
res_args=(-S "$root/src/main/res")
packages=()
for dir in $(ls -d "$target"/aar/*/ | sort); do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -d "$dir/res" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_" "${res_args[@]}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.evrenor.kidsmedia
EOF

# The patch module's native library.
if [ -d "$root/src/main/jni" ]; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$target/native"
  gcc -O2 -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libbspatch.so" "$root"/src/main/jni/*.c -lbz2
fi
