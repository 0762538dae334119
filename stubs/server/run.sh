#!/usr/bin/env bash
# Replacement server for tests and local runs; not the real backend.
# Compiles stubs/server (JDK + Gson only) into a temp folder and starts it:
#   bash stubs/server/run.sh [port, default 8080] [seed.json]
# -Dstubserver.bind=0.0.0.0 (in JAVA_OPTS) listens on every interface (a phone or an emulator).
set -e
here="$(cd "$(dirname "$0")" && pwd)"
gson="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar}"
out="${TMPDIR:-/tmp}/stubserver-classes"
rm -rf "$out" && mkdir -p "$out"
javac -nowarn -d "$out" -cp "$gson" "$here"/java/garvovex/stubserver/*.java
exec java $JAVA_OPTS -cp "$out:$gson:$here/resources" garvovex.stubserver.StubServer "${1:-8080}" ${2:+"$2"}
