#!/usr/bin/env bash
# Links src/main/java, less the files named in tools/out-list.txt (still out of the build), into
# target/src-main, the source root Maven compiles: kotlin-maven-plugin has no excludes.
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
D="$B/target/src-main"
rm -rf "$D"; mkdir -p "$D"
cd "$B/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort \
  | comm -23 - <(grep -v '^#' "$B/tools/out-list.txt" | sed '/^$/d' | sort) \
  | while read -r f; do mkdir -p "$D/$(dirname "$f")"; ln -s "$PWD/$f" "$D/$f"; done
