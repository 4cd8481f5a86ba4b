#!/usr/bin/env bash
# Builds the stand-in server and the plug-in, then starts the server in run/ with the plug-in.
# Flags: --no-vault and --no-placeholderapi start it without those stand-ins.
set -e
cd "$(dirname "$0")"
mvn -q -f stubs/pom.xml install -DskipTests
mvn -q package -DskipTests
mkdir -p run
cd run
exec java -jar ../stubs/target/brinelio-stubs-1.0.0-server.jar "$@" ../target/Brinelio.jar
