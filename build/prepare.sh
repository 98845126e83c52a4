#!/usr/bin/env bash
# Build step before compiling: (1) the aars are unpacked and their classes go to target/classes, (2) the source
# files named in the lists (build/lists/*.txt) are staged for the compilers, (3) Debian's aapt turns the app's and
# the aars' resources into R classes and the resource apk that Robolectric loads.
set -euo pipefail
shopt -s nullglob
target=$1; framework=$2; lists=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

for aar in "$target"/aar-files/*.aar; do
  [ -f "$aar" ] || continue
  dir="$target/aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done
for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  stamp="$target/classes/.unpacked-$(echo "$jar" | md5sum | cut -c1-12)"
  [ -f "$stamp" ] && continue
  { unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; } && touch "$stamp"
done

rm -rf "$target/staged"; mkdir -p "$target/staged"
cat "$lists"/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//; /^$/d' | sort -u |
  (cd "$root/src/main/java" && while read -r f; do cp --parents "$f" "$target/staged/"; done)
# The stand-ins in stubs/ are compiled too, but those named in build/stubs-off.txt (paths under stubs/),
# which need parts of the app not yet compiled.
cp -r "$root/stubs/." "$target/staged/"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$root/build/stubs-off.txt" |
  (cd "$target/staged" && while read -r f; do rm -f "$f"; done)

args=(); pkgs=()
for dir in "$target"/aars/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sylevik.share.villa
PROPS
