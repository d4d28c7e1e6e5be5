#!/usr/bin/env bash
# usage: build-tools/promote.sh [PATH-PREFIX...]   e.g. build-tools/promote.sh app/sync com/bratatro/mooservice
# Moves back to src/ (git mv) every file of pending/main/java (under the given prefixes; all without one)
# that compiles together with src/ and stubs/: the largest such set, found by compiling it and dropping
# the files with errors until none is left (README, "Staging"). Then checks the Maven build.
set -uo pipefail
cd "$(dirname "$0")/.."; G=target/gaps; mkdir -p "$G"
find src/main/java stubs target/generated-sources/r \( -name '*.java' -o -name '*.kt' \) 2>/dev/null | sort > "$G/base.txt"
if [ $# = 0 ]; then set -- ""; fi
for p in "$@"; do find "pending/main/java/$p" \( -name '*.java' -o -name '*.kt' \) 2>/dev/null; done | sort -u > "$G/want.txt"
cat "$G/base.txt" "$G/want.txt" > "$G/cand.txt"
for i in $(seq 1 40); do
  build-tools/gaps.sh --list "$G/cand.txt" > /dev/null 2>&1
  cut -d: -f1 "$G/errors.txt" | sort -u > "$G/bad.txt"
  echo "round $i: $(grep -c '^pending/' "$G/cand.txt") pending files tried, $(wc -l < "$G/bad.txt") with errors"
  [ -s "$G/bad.txt" ] || break
  if grep -qv '^pending/' "$G/bad.txt"; then echo "files outside pending/ fail:"; grep -v '^pending/' "$G/bad.txt"; exit 1; fi
  grep -vxFf "$G/bad.txt" "$G/cand.txt" > "$G/cand2.txt"; mv "$G/cand2.txt" "$G/cand.txt"
done
for f in $(grep '^pending/' "$G/cand.txt"); do d=src/${f#pending/}; mkdir -p "$(dirname "$d")"; git add "$f"; git mv "$f" "$d"; echo "promoted $d"; done
mvn -q -B clean test-compile > "$G/mvn.txt" 2>&1 && echo "mvn test-compile: ok" || { echo "mvn test-compile failed, see $G/mvn.txt"; exit 1; }
