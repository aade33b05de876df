#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied into target/aar/{main,test}, puts their classes on the
# class paths (target/classes, test-only ones in target/test-classes), and runs Debian's aapt to make
# the R classes and the resource APK that Robolectric reads.
# Usage: android.sh BASEDIR TARGETDIR TARGET_SDK
set -euo pipefail
base=$1; target=$2; sdk=$3
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # scope, classes dir
  local scope=$1 out=$2 f dir
  for f in "$aar/$scope"/*/*.aar; do
    [ -e "$f" ] || continue
    dir=$(dirname "$f")
    if [ "$scope" = test ] && [ -d "$aar/main/$(basename "$dir")" ]; then rm -rf "$dir"; continue; fi
    [ -e "$dir/x/.done" ] && continue
    rm -rf "$dir/x"; unzip -q -o "$f" -d "$dir/x"
    for j in "$dir/x/classes.jar" "$dir"/x/libs/*.jar; do
      [ -e "$j" ] && unzip -qq -o "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d "$out"
    done
    if [ -d "$dir/x/res" ]; then
      # aapt v1 reads neither of these AAPT2-only forms
      find "$dir/x/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/x/.done"
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

args=(-S "$base/src/main/res")
pkgs=()
for dir in "$aar"/main/*/x; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -d "$dir/res" ] && [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "cn.selnorex.presenter:cn.selnorex.messagepushnew:cn.selnorex.architecture${pkgs:+:${pkgs[*]}}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version "$sdk" \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
