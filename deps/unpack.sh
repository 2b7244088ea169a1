#!/bin/bash
# Unzips every AAR that copy-dependencies put in target/aar: its res/ stays for aapt, its classes.jar
# and libs/*.jar go into this module's target/classes (the app's compile and test classpath).
set -e
cd "$(dirname "$0")/target"
rm -rf aar-unpacked && mkdir -p aar-unpacked classes test-libs
for f in aar/*.aar; do
  d=aar-unpacked/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
done
# AARs that Robolectric needs on the test classpath only
for f in test-aar/*.aar; do
  unzip -q -o -p "$f" classes.jar > "test-libs/$(basename "$f" .aar | sed 's/-[0-9.]*$//').jar"
done
java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
     --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED \
     ../Relocate.java plugin/kotlin-android-extensions.jar kotlin-android-extensions.jar
