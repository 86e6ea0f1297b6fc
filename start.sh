#!/usr/bin/env bash
# Starts the stand-in backend (stubs/server.py) and the app under Robolectric against it, then
# stops the backend. Arguments go to Maven, e.g. -Dclicks=signIn -Dshot=screen.png; PORT sets the port.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
python3 stubs/server.py "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dbase_url="http://localhost:$port/" "$@"
