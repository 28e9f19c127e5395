#!/bin/bash
# STAND-IN setup (run once per machine, as root; idempotent): maps the backend's host names to
# 127.0.0.1 in /etc/hosts, where stubs/server/BackendStub.java answers them, and makes the
# self-signed TLS key stubs/tls/stub.jks that the stand-in serves HTTPS with (the tests trust it).
set -euo pipefail
cd "$(dirname "$0")"

HOSTS="www.appbuilder.example appbuilder.example www.sandbox.appbuilder.example appmaker.example
www.appmaker.example apps-backend.example www.apps-backend.example cart-service.example
www.appvendor.example www.volusion-store.example sandbox.google.com"

for h in $HOSTS; do
    if ! awk -v h="$h" '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) if ($i == h) f = 1 } END { exit !f }' /etc/hosts; then
        echo "127.0.0.1 $h" >> /etc/hosts
    fi
done

if [ ! -f tls/stub.jks ]; then
    mkdir -p tls
    SAN=$(for h in $HOSTS localhost; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
    keytool -genkeypair -keystore tls/stub.jks -storetype JKS -storepass stubpass -keypass stubpass \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
        -ext "SAN=$SAN" >/dev/null 2>&1
fi
# let tests run by a normal user serve ports 80 and 443
sysctl -qw net.ipv4.ip_unprivileged_port_start=80 2>/dev/null || true

echo "stubs/setup.sh: hosts mapped, stubs/tls/stub.jks ready"
