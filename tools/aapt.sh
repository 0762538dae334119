#!/bin/bash
# Run by Maven (generate-sources, see pom.xml) after maven-dependency-plugin has listed
# every AAR in target/aars.txt. Needs Debian's aapt, android-framework-res and unzip.
#  - runs caldroid (built on the old support library) through the served jetifier
#  - unpacks each AAR into target/aar/NAME/ and its classes.jar (+ libs/*.jar) into target/classes
#  - unpacks the numberpicker apklib: its sources are compiled with the app, its res linked
#  - aapt compiles src/main/res with every AAR's res/ against the API 29 framework:
#    R.java for the app and for each library package, and target/resources.ap_
#    (which also carries src/main/assets, if present)
#  - writes com/android/tools/test_config.properties, which tells Robolectric where they are
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "tools/aapt.sh: needs aapt, android-framework-res and unzip (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/apklib
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/generated-sources/apklib $T/test-classes/com/android/tools
[ -f $T/caldroid-jetified.aar ] || java -cp "$T/jetifier/*:$(cat $T/jars.txt)" tools/Jetify.java $T/jetifier/caldroid-3.0.1.aar $T/caldroid-jetified.aar
res=() pkgs=()
for f in $(tr ':' ' ' < $T/aars.txt) $T/caldroid-jetified.aar $(tr ':' ' ' < $T/apklibs.txt); do
  d=$T/aar/$(basename "$f" | sed 's/\.[a-z]*$//')
  unzip -q "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d "$d"/src ]; then cp -r "$d"/src/. $T/generated-sources/apklib/; fi
  if [ -d "$d"/res ]; then
    res+=(-S "$d"/res)
    # aapt (v1) rejects a format on a framework attr in a declare-styleable, and <id name=".."/>
    find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ -s "$d"/R.txt ] || [ -d "$d"/src ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"); fi
done
printf '%s\n' "${res[@]}" > $T/aapt-res.txt; echo "$(IFS=:; echo "${pkgs[*]}")" > $T/aapt-pkgs.txt
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
