#!/bin/bash
# Makes, in target/standin/: the stand-in's self-signed TLS key (server.p12; its SANs list every host the app calls),
# the trust store the app's JVM trusts it with (trust.p12) and a hosts file mapping those hosts to the stand-in's
# address (first argument, default 127.0.0.1). Password of both stores: standin. Nothing here is committed.
set -euo pipefail
cd "$(dirname "$0")"
out=target/standin
addr=${1:-127.0.0.1}
hosts="www.api-host.example www.selvazo.com www.chat-host.example www.chatservice.example chat-server.example"
mkdir -p $out
if [ ! -f $out/trust.p12 ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' $h; done)
  rm -f $out/server.p12 $out/server.cer
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.api-host.example \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore $out/server.p12 -storepass standin -keypass standin
  keytool -exportcert -alias standin -keystore $out/server.p12 -storepass standin -file $out/server.cer
  keytool -importcert -noprompt -alias standin -file $out/server.cer -storetype PKCS12 -keystore $out/trust.p12 \
    -storepass standin
fi
printf '127.0.0.1 localhost %s\n%s %s\n' "$(uname -n)" "$addr" "$hosts" > $out/hosts
