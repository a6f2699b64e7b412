#!/usr/bin/env bash
# Starts the test OpenLDAP server on ldap://127.0.0.1:3890 with directory.ldif (Debian packages slapd, ldap-utils).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
if ldapsearch -x -H ldap://127.0.0.1:3890 -b dc=qualara,dc=test -s base >/dev/null 2>&1; then exit 0; fi
rm -rf /tmp/qualara-slapd && mkdir -p /tmp/qualara-slapd/db
slapadd -f "$here/slapd.conf" -l "$here/directory.ldif" >/dev/null 2>&1
slapd -f "$here/slapd.conf" -h ldap://127.0.0.1:3890/
for i in $(seq 1 50); do
  ldapsearch -x -H ldap://127.0.0.1:3890 -b dc=qualara,dc=test -s base >/dev/null 2>&1 && exit 0
  sleep 0.2
done
echo "slapd did not start" >&2; exit 1
