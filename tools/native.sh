#!/bin/bash
# Builds the plain stand-ins for the native libraries the code loads (stubs/native/*.c)
# into target/native, which surefire puts on java.library.path.
set -e
cd "$(dirname "$0")/.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
OUT=${1:-target}
mkdir -p "$OUT/native"
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O1 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$OUT/native/lib$name.so" "$c" -lm
done
