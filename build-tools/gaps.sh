#!/usr/bin/env bash
# usage: build-tools/gaps.sh [--list FILE]
# The full compile of the staging (README, "Staging"): Kotlin, then Java, over src/, pending/ and stubs/
# together, going on past errors. Prints the errors grouped by file (most first) and writes them
# all to target/gaps/errors.txt. With --list FILE, compiles only the sources named in FILE.
set -uo pipefail
cd "$(dirname "$0")/.."; B=$PWD; G=$B/target/gaps; M2=${M2:-$HOME/.m2/repository}
[ -f target/generated-sources/r/com/bratatro/mooreader/R.java ] || mvn -q -B compile >/dev/null || exit 1
mkdir -p "$G"; rm -rf "$G/kt" "$G/java"; mkdir -p "$G/kt" "$G/java"
[ -f "$G/cp.txt" ] && [ "$G/cp.txt" -nt pom.xml ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile="$G/cp.txt" >/dev/null
CP=$B/target/classes:$(cat "$G/cp.txt")
if [ "${1:-}" = --list ]; then cp "$2" "$G/sources.txt"; else
  find src/main/java pending/main/java stubs target/generated-sources/r \( -name '*.java' -o -name '*.kt' \) \
    2>/dev/null | sort > "$G/sources.txt"; fi
KV=2.2.21; K=$M2/org/jetbrains/kotlin
KC=$K/kotlin-compiler-embeddable/$KV/kotlin-compiler-embeddable-$KV.jar:$K/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar
KC=$KC:$K/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$K/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar
KC=$KC:$K/kotlin-daemon-embeddable/$KV/kotlin-daemon-embeddable-$KV.jar
KC=$KC:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
[ -f "${KC%%:*}" ] || mvn -q -B compile >/dev/null
if grep -q '\.kt$' "$G/sources.txt"; then
  # Kotlin reads the Java sources too and writes no class while any Kotlin file fails: its first round
  # reports the Kotlin errors; later rounds leave out the failing Kotlin files, so that javac gets the
  # classes of the Kotlin files that do compile.
  cp "$G/sources.txt" "$G/kt-sources.txt"
  for r in 1 2 3 4 5 6; do
    rm -rf "$G/kt"; mkdir -p "$G/kt"
    java -Xmx3g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
      -nowarn -cp "$CP" -d "$G/kt" $(cat "$G/kt-sources.txt") > "$G/kotlin-round.txt" 2>&1
    [ $r = 1 ] && cp "$G/kotlin-round.txt" "$G/kotlin.txt"
    grep -oE '^[^ :]+\.kt:[0-9]+:[0-9]+: error:' "$G/kotlin-round.txt" | cut -d: -f1 | sed "s#^$B/##" | sort -u > "$G/kt-bad.txt"
    [ -s "$G/kt-bad.txt" ] || break
    grep -vxFf "$G/kt-bad.txt" "$G/kt-sources.txt" > "$G/kt2.txt"; mv "$G/kt2.txt" "$G/kt-sources.txt"
  done
else : > "$G/kotlin.txt"; fi
grep '\.java$' "$G/sources.txt" > "$G/java-sources.txt"
javac -J-Xmx3g -nowarn -proc:none -encoding UTF-8 --release 17 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
  -cp "$CP:$G/kt" -d "$G/java" @"$G/java-sources.txt" > "$G/javac.txt" 2>&1
{ grep -E '^(/|src|pending|stubs|target).*\.kt:[0-9]+:[0-9]+: error:' "$G/kotlin.txt" | sed "s#^$B/##"
  grep -E '^[^ ].*\.java:[0-9]+: error:' "$G/javac.txt" | sed "s#^$B/##"; } > "$G/errors.txt"
echo "== errors by file (all in target/gaps/errors.txt; compiler output in target/gaps/{kotlin,javac}.txt)"
cut -d: -f1 "$G/errors.txt" | sort | uniq -c | sort -rn
echo "== $(wc -l < "$G/errors.txt") errors in $(cut -d: -f1 "$G/errors.txt" | sort -u | wc -l) files"
