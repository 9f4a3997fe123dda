#!/usr/bin/env bash
# Builds the jar, compiles the example against it and the MySQL connector, and runs it from example/,
# where its bonc-jdbc.properties is.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -f ../pom.xml -DskipTests package dependency:build-classpath \
	-Dmdep.includeScope=runtime -Dmdep.outputFile="$PWD/../target/example.classpath"
cp="../target/bonc-jdbc-1.0.jar:$(cat ../target/example.classpath)"
javac -d ../target/example -cp "$cp" Example.java TenantTransform.java
java -cp "../target/example:$cp" Example
