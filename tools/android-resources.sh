#!/bin/bash
# Unpacks the AAR dependencies (classes.jar into target/classes, test AARs into
# target/test-classes) and runs Debian's aapt to make R and the resource apk that Robolectric reads.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=(-S src/main/res)
PACKAGES=com.obdavex.module_fontwrapper
unpack() { # aar, directory its classes go to
  local name d
  name=$(basename "$1" .aar); d=$T/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    # aapt 1 rejects format= on android: attributes in declare-styleables, and <id> tags.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
      's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
  fi
  true
}
for a in $T/aars/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PACKAGES="$PACKAGES:$p"
done
for a in $T/test-aars/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aars/$(basename "$a")" ] && unpack "$a" $T/test-classes
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES_ARGS[@]}" \
  --custom-package com.cytaza.mixer --extra-packages "$PACKAGES" \
  -J $T/generated-sources/r -F $T/resources.ap_
