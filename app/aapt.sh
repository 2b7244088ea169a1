#!/bin/bash
# Generates R (the app's and every library's) from src/main/res and the unpacked AARs' res with
# Debian's aapt v1, and tells Robolectric where the manifest and the resource package are.
set -e
cd "$(dirname "$0")"
top=$(cd .. && pwd)
out=$(pwd)/target
# classes too: a source taken out of the build must not live on as a stale class
rm -rf "$out/src" "$out/aapt" "$out/classes" && mkdir -p "$out/src" "$out/aapt"
res=(-S "$top/src/main/res")
# R classes the sources name beside the app's own: com.selvazo.datinglib.R (datinglib sits in this
# tree, not in a library of its own) and androidx.media.R (its AAR is not served; id/title is in appcompat).
packages=(com.selvazo.datinglib androidx.media)
for d in "$top"/deps/target/aar-unpacked/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/src" --custom-package com.selvazo.dating \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --output-text-symbols "$out/aapt" -F "$out/aapt/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=com.selvazo.dating
EOT
