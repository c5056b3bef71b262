#!/usr/bin/env bash
# Copies src/main/java to target/src-main, less each first-commit file named in left-out.txt
# (files that do not compile yet). The build compiles target/src-main, stubs/ and R.
set -euo pipefail
BASEDIR=${1:?basedir}
OUT="$BASEDIR/target/src-main"
rm -rf "$OUT"; mkdir -p "$BASEDIR/target"
# classes of an earlier build (a file since left out) must not stand in for the sources: android-res.sh
# unpacks the AARs' classes again after this
rm -rf "$BASEDIR/target/classes" "$BASEDIR/target/test-classes"
cp -a "$BASEDIR/src/main/java" "$OUT"
if [ -f "$BASEDIR/left-out.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]].*//' "$BASEDIR/left-out.txt" | { grep -v '^$' || true; } | while read -r f; do
    rm -f "$OUT/$f"
  done
fi
