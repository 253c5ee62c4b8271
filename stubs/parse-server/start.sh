#!/usr/bin/env bash
# Starts Debian's PostgreSQL (creating the role and database "parse" if missing) and parse-server on
# 127.0.0.1:1337, mount /parse, with the app id and client key of the app's strings
# parse_application_key and parse_client_id; waits until it answers.
# "start.sh stop" stops what an earlier start started.
set -euo pipefail
cd "$(dirname "$0")"
APP_ID=swordvssword-app
CLIENT_KEY=swordvssword-client
MASTER_KEY=swordvssword-master

if [ "${1:-}" = stop ]; then
  if [ -f server.pid ]; then kill "$(cat server.pid)" 2>/dev/null || true; rm -f server.pid; fi
  if [ -f postgres.started ]; then pg_ctlcluster $(cat postgres.started) stop; rm -f postgres.started; fi
  exit 0
fi

cluster=$(pg_lsclusters -h | awk 'NR == 1 { print $1, $2 }')
if [ -z "$cluster" ]; then
  pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
  cluster=$(pg_lsclusters -h | awk 'NR == 1 { print $1, $2 }')
fi
if ! pg_lsclusters -h | awk 'NR == 1 { print $4 }' | grep -q online; then
  pg_ctlcluster $cluster start
  echo "$cluster" > postgres.started
fi
psql_as_postgres() { runuser -u postgres -- psql -qtAc "$1"; }
[ "$(psql_as_postgres "select 1 from pg_roles where rolname = 'parse'")" = 1 ] || psql_as_postgres "create role parse login password 'parse'"
[ "$(psql_as_postgres "select 1 from pg_database where datname = 'parse'")" = 1 ] || psql_as_postgres "create database parse owner parse"

node node_modules/.bin/parse-server --appId "$APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$MASTER_KEY" \
  --databaseURI postgres://parse:parse@127.0.0.1:5432/parse --cloud cloud/main.js \
  --host 127.0.0.1 --port 1337 --mountPath /parse > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 90); do
  if curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then exit 0; fi
  sleep 1
done
echo "parse-server did not answer:" >&2
cat server.log >&2
exit 1
