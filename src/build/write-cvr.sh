#!/usr/bin/env bash
# Writes "string|key|base64 of the strings.xml value" at each offset and length that String5_commonMain.kt
# reads, newlines between. Arguments: strings.xml, String5_commonMain.kt, output folder.
set -euo pipefail
out=$3/$(grep -om1 'composeResources/[^"]*' "$2")
mkdir -p "${out%/*}"
: > "$out"
grep -oP 'string:\K\w+(?=")|cvr", \K\d+, \d+' "$2" | paste - - | tr -d , | sort -nk2 | while read -r key offset length; do
  entry="string|$key|$(grep -oP "name=\"$key\">\K[^<]*" "$1" | tr -d "\n" | base64 -w0)"
  [ ${#entry} = "$length" ] || { echo "$key does not fit" >&2; exit 1; }
  head -c $((offset - $(stat -c%s "$out"))) /dev/zero | tr '\0' '\n' >> "$out"
  printf %s "$entry" >> "$out"
done
