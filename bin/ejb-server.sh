#!/bin/bash
# Starts the OpenEJB 1.0 server with OntologyBean (deployment id Ontology) on 127.0.0.1:4201.
# Its home is target/openejb: conf/openejb.conf and the bean jar in beans/.
set -e
cd "$(dirname "$0")/.."
JAR=target/ontoserver-1.0-SNAPSHOT.jar
[ -f "$JAR" ] || mvn -q -DskipTests package
HOME_DIR=target/openejb
mkdir -p "$HOME_DIR/conf" "$HOME_DIR/beans"
cp src/main/openejb/conf/openejb.conf "$HOME_DIR/conf/"
cp "$JAR" "$HOME_DIR/beans/ontoserver.jar"
exec java --add-opens java.base/java.net=ALL-UNNAMED -Dopenejb.home="$HOME_DIR" \
	-cp "$HOME_DIR/beans/ontoserver.jar:$(cat target/classpath.txt)" org.openejb.server.Main
