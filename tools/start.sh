#!/usr/bin/env bash
# Starts the app as its users do, with Robolectric as its host: the MQTT broker, the replacement
# server (stubs/server) with its shipped seed, then the launcher screen, following the screens it
# opens; a picture of each is saved under target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-18080}
mvn -q -B -ntp test-compile
pgrep -x mosquitto >/dev/null || { /usr/sbin/mosquitto -c tools/mosquitto.conf & }
java -cp "target/stubserver:$(cat target/stubserver.classpath)" stubserver.ReplacementServer "$PORT" stubs/server/seed.json tcp://127.0.0.1:1883 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
sleep 2
mvn -q -B -ntp surefire:test -Dtest=StartApp -Dapp.server=http://127.0.0.1:$PORT -Dapp.mqtt=tcp://127.0.0.1:1883
ls target/screens
