#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (and target/aar-test, for the tests) onto the
# class path, then runs Debian's aapt to make R for the app and every library, and resources.ap_.
set -e
T=target
for scope in aar aar-test; do
  out=$T/classes
  [ "$scope" = aar-test ] && out=$T/test-classes
  mkdir -p "$out"
  for a in $T/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/$scope/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done
res=""
packages=""
for d in $T/aar/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && res="$res -S ${d}res"
  [ -s "${d}R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${packages#:}"
