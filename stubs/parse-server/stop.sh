#!/usr/bin/env bash
# Stand-in for the app's Parse backend: stops the server started by start.sh (by its pid).
cd "$(dirname "$0")"
[ -f server.pid ] || exit 0
pid=$(cat server.pid)
kill "$pid" 2>/dev/null && for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
rm -f server.pid
