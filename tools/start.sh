#!/usr/bin/env bash
# The start command: builds the app, starts the stand-in cloud server (stubs/standin/CloudServer) on a free port,
# then runs the app under Robolectric as Android would (the Application, then the launcher activity the manifest
# names), following the screens it opens on its own; a PNG of each lands in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
log=target/standin-server.log
java -cp "target/classes:$(cat target/classpath.txt)" standin.CloudServer 0 >"$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do grep -q '^Stand-in cloud server' "$log" && break; sleep 0.1; done
port=$(sed -n 's#^Stand-in cloud server: http://127.0.0.1:\([0-9]*\)/.*#\1#p' "$log")
[ -n "$port" ] || { cat "$log"; exit 1; }
echo "Stand-in cloud server on 127.0.0.1:$port (console: $log)"
mvn -B -q surefire:test -Dtest=StartApp -Ddoorbell.server.address=127.0.0.1 -Ddoorbell.server.port="$port" \
  -DtrimStackTrace=false -Dsurefire.useFile=false
ls target/screens
