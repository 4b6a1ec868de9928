#!/usr/bin/env bash
# Start command: builds if needed, then runs the app under Robolectric from its launcher, against
# the stand-in backend, with the stand-in phone front reading commands from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" standin.phone.PhoneFront
