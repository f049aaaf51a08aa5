#!/usr/bin/env bash
# Starts the lock screen as the host app would (stubs/host/HostExample.java), with the stand-in
# weather server on loopback and London chosen in the host's weather settings. Saves the screen
# as target/lockscreen.png and prints what the host received.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/weatherserver/WeatherServer.java stubs/weatherserver/cities.txt 0 > target/weather-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
	grep -q "weather server on" target/weather-server.log && break
	sleep 0.2
done
url=$(sed -n 's/^weather server on //p' target/weather-server.log)
[ -n "$url" ] || { cat target/weather-server.log; exit 1; }
mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false \
	-Dweather.server="$url" -Dweather.city=2643743 -Dpng="$PWD/target/lockscreen.png" > target/start.log 2>&1 \
	|| { cat target/start.log; exit 1; }
grep -E "^(host received|unlock broadcasts|weather|no weather|lock screen saved)" target/start.log
