#!/usr/bin/env bash
# The start: builds if needed, then runs the app's launcher activity in Robolectric under the host
# stand-in (stubs/host/standin/Host.java), which starts the server stand-in and reads commands on
# standard input, one a line (`help` lists them). Typed or piped:
#   printf 'type etBizNo 123-45-67890\ntap btnSearch\nwait 1000\nitem rvCorps 0\ntap btnConfirm\n' | ./run.sh
# Build output goes to standard error; the session's output to standard output.
set -euo pipefail
cd "$(dirname "$0")"
# Maven must not read the session's standard input.
mvn_() { mvn -q -o "$@" >&2 </dev/null || mvn -q "$@" >&2 </dev/null; }
if [ ! -f target/.host-built ] || [ -n "$(find pom.xml build src stubs -newer target/.host-built -print -quit)" ]; then
  mvn_ test-compile
  touch target/.host-built
fi
if [ ! -s target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
  mvn_ dependency:build-classpath -Dmdep.outputFile=target/cp.txt
fi
exec java -Dstandin.host=true -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore standin.Host
