#!/bin/sh
# Regenerates the stand-in's self-signed certificate: server.p12 (key + certificate) and
# truststore.p12 (the certificate only), both with password changeit, valid 20 years from the
# day before. Run by hand (sh make-cert.sh); the build does not run it.
set -e
cd "$(dirname "$0")"
rm -f server.p12 truststore.p12 server.crt
keytool -genkeypair -alias videostatus -keyalg RSA -keysize 2048 -validity 7300 -startdate -1d \
    -dname "CN=videostatus.example" \
    -ext "SAN=dns:videostatus.example,dns:video-status.example,dns:videos.example,dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore server.p12 -storepass changeit
keytool -exportcert -alias videostatus -keystore server.p12 -storepass changeit -file server.crt
keytool -importcert -noprompt -alias videostatus -file server.crt \
    -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm -f server.crt
