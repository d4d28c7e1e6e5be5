#!/bin/sh
# The start command: runs the app in Robolectric (start.StartCommand) with the steps of STEPS-FILE,
# or of standard input when none is given, and prints what each step did. Steps: see README.md.
# -q QUALIFIERS: the device's screen as Robolectric's qualifiers (a tablet's: -q large).
set -e
cd "$(dirname "$0")/.."
q=
if [ "$1" = "-q" ]; then q=$2; shift 2; fi
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
if [ -n "$1" ]; then steps=$(realpath "$1"); else steps="$tmp/steps"; cat > "$steps"; fi
MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}" mvn -B -o -q test -Dtest=StartCommand -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.steps="$steps" -Dstart.qualifiers="$q" -Dstart.out="$tmp/out" > "$tmp/mvn.log" 2>&1 || { cat "$tmp/mvn.log"; [ -f "$tmp/out" ] && cat "$tmp/out"; exit 1; }
cat "$tmp/out"
