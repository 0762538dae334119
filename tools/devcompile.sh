#!/bin/bash
# Developer check, not part of the build: compiles every source of the tree (all of src/main/java,
# the apklib sources and the stand-ins of stubs/) with javac into a private folder and prints the errors.
# Run `mvn -q generate-sources` once first. Usage: bash tools/devcompile.sh [grep-pattern-for-paths]
set -uo pipefail
cd "$(dirname "$0")/.."
W=$(mktemp -d /tmp/devc.XXXX)
mkdir -p $W/r $W/out
res=$(tr '\n' ' ' < target/aapt-res.txt)
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res "${assets[@]}" --extra-packages "$(cat target/aapt-pkgs.txt)" -J $W/r > $W/aapt.log 2>&1 || { grep -v 'nothing matches overlay' $W/aapt.log; echo "aapt failed"; }
find src/main/java $W/r target/generated-sources/apklib $(ls -d stubs/*/ 2>/dev/null | grep -v stubs/server) -name '*.java' > $W/sources.txt
javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d $W/out \
  -cp "target/classes:$(cat target/jars.txt):$(cat target/provided.txt)" @$W/sources.txt > $W/errors.txt 2>&1
echo "errors: $(grep -c ': error:' $W/errors.txt) in $(grep ': error:' $W/errors.txt | cut -d: -f1 | sort -u | wc -l) files (full output: $W/errors.txt)"
if [ $# -gt 0 ]; then grep -A3 -E "^[^ ]*($1)[^ ]*: error:" $W/errors.txt | head -300; fi
