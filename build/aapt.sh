#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): puts the unpacked AARs' classes on the class paths, makes
# R and the resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: where their classes go; each AAR is unpacked in a folder beside it
  mkdir -p "$2"
  for file in "$1"/*.aar; do
    aar=${file%.aar}/
    [ -f "$aar.unpacked" ] && continue
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
    done
    touch "$aar.unpacked"
  done
}
unpack "$target/aar" "$target/classes"
[ -d "$target/aar-test" ] && unpack "$target/aar-test" "$target/aar-test-classes"

args=() packages=()
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] || continue
  args+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_"

config="$target/aar-test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=ru.velvevo.dr.tariff
PROPS
