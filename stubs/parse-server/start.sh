#!/usr/bin/env bash
# Stand-in for the app's Parse backend: installs what is missing, starts PostgreSQL and parse-server
# (127.0.0.1:1337/parse, output in server.log, pid in server.pid), waits for /parse/health, seeds.
set -euo pipefail
cd "$(dirname "$0")"
S=; [ "$(id -u)" = 0 ] || S=sudo
if ! dpkg -s postgresql-15 >/dev/null 2>&1; then
  $S apt-get update -qq >/dev/null
  DEBIAN_FRONTEND=noninteractive $S apt-get install -y -qq postgresql-15 >/dev/null
fi
[ -d node_modules ] || npm ci --no-audit --no-fund >npm.log 2>&1 || { tail -20 npm.log; exit 1; }
echo "listen_addresses = '127.0.0.1'" | $S tee /etc/postgresql/15/main/conf.d/listen.conf >/dev/null
$S pg_ctlcluster 15 main status >/dev/null 2>&1 || $S pg_ctlcluster 15 main start
psql() { $S runuser -u postgres -- psql -qtAX "$@"; }
[ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname='reflections'")" = 1 ] ||
  psql -c "CREATE ROLE reflections LOGIN PASSWORD 'reflections'"
[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname='reflections'")" = 1 ] ||
  psql -c "CREATE DATABASE reflections OWNER reflections"
health() { curl -sf -o /dev/null http://127.0.0.1:1337/parse/health; }
if ! health; then
  setsid node index.js >server.log 2>&1 </dev/null &
  echo $! >server.pid
  for i in $(seq 60); do health && break; sleep 0.5; done
  health || { echo "parse-server did not start; see $PWD/server.log"; tail -20 server.log; exit 1; }
fi
node seed.js
echo "parse-server up on http://127.0.0.1:1337/parse (pid $(cat server.pid 2>/dev/null))"
