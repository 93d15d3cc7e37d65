#!/usr/bin/env bash
# protoc --java_out=lite for every src/main/proto/**/*.proto -> target/generated-sources/protobuf
#   bash build-tools/protoc-lite.sh <protoc executable> [proto dir] [out dir]
# Skips the run when neither the .proto files nor the protoc version changed (no needless recompiles).
set -euo pipefail
protoc=${1:?protoc executable}; src=${2:-src/main/proto}; out=${3:-target/generated-sources/protobuf}
[ -d "$src" ] || exit 0
[ -f "$protoc" ] && chmod +x "$protoc"          # the Maven artifact is copied without the x bit
ver=$("$protoc" --version)
if [ -f "$out/.protoc-version" ] && [ "$(cat "$out/.protoc-version")" = "$ver" ] \
   && [ -z "$(find "$src" -newer "$out/.protoc-version" -print -quit)" ]; then
  exit 0
fi
rm -rf "$out"; mkdir -p "$out"
mapfile -t protos < <(find "$src" -name '*.proto' | sort)
if ((${#protos[@]})); then
  "$protoc" --proto_path="$src" --java_out=lite:"$out" "${protos[@]}"
fi
echo "$ver" > "$out/.protoc-version"
echo "$ver: ${#protos[@]} .proto file(s) -> $out (lite)"
