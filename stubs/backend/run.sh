#!/bin/bash
# Starts the stand-in backend in the foreground (after `mvn -B compile` from the repository root):
# HTTPS on <address>:443, WSS on <address>:7775; address = first argument, default 127.0.0.1.
# Prints "stand-in ready" once it listens. Point a JVM at it with the settings that `bash run.sh --settings` prints.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" = --settings ]; then
  echo "-Djdk.net.hosts.file=$PWD/target/standin/hosts -Djavax.net.ssl.trustStore=$PWD/target/standin/trust.p12" \
       "-Djavax.net.ssl.trustStorePassword=standin"
  exit 0
fi
addr=${1:-127.0.0.1}
bash setup.sh "$addr"
exec java -cp "target/classes:$(cat target/classpath.txt)" com.selvazo.standin.StandIn "$addr" seed.json \
  target/standin/server.p12
