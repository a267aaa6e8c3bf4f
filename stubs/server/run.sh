#!/bin/sh
# Starts the stand-in API server (stubs/server/java/com/norrivan/standin/StandInServer.java) with the JDK's
# single-file launch. Usage: stubs/server/run.sh [port]   (port 0, the default, takes a free one; the URL is printed)
cd "$(dirname "$0")/../.." || exit 1
GSON=$(ls ~/.m2/repository/com/google/code/gson/gson/*/gson-*.jar 2>/dev/null | grep -v sources | sort -V | tail -n 1)
[ -n "$GSON" ] || { echo "no gson jar in ~/.m2: run mvn -B test-compile once" >&2; exit 1; }
exec java -cp "$GSON" stubs/server/java/com/norrivan/standin/StandInServer.java "${1:-0}"
