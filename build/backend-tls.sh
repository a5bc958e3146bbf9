#!/usr/bin/env bash
# The stand-in backend's TLS, made by Maven at generate-test-resources (pom.xml): a key pair whose
# certificate names every host of stubs/server/hosts (the server's key store), and a trust store
# holding that certificate, which the test JVM is given (javax.net.ssl.trustStore).
set -euo pipefail
hosts=$1 out=$2 keytool=$3/bin/keytool
[ "$out/truststore.p12" -nt "$hosts" ] && exit 0
rm -rf "$out" && mkdir -p "$out"
san=$(awk '$1 == "127.0.0.1" && $2 != "localhost" { printf "%sdns:%s", n++ ? "," : "", $2 }' "$hosts")
"$keytool" -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in backend" \
    -ext "SAN=$san" -keystore "$out/backend.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$keytool" -exportcert -alias backend -keystore "$out/backend.p12" -storepass changeit -file "$out/backend.crt"
"$keytool" -importcert -noprompt -alias backend -file "$out/backend.crt" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
