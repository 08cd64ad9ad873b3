#!/usr/bin/env bash
# Run by the build (generate-sources): puts the classes of every AAR dependency on the class path
# and has aapt pack the resources and write R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
rm -rf "$t/aars/x" "$t/generated-sources/aapt" "$t/aapt"
mkdir -p "$t/aars/x" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/aapt"
res=() packages=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 dir="$t/aars/x/$(basename "$1" .aar)"
  [ -d "$dir" ] && return 0
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  if [ "$out" = "$t/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 wants <item type="id"> where newer libraries write <id>
      { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
      res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
}
for aar in "$t"/aars/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/aapt/resources.ap_" -m -J "$t/generated-sources/aapt" \
  --extra-packages "$extra" --output-text-symbols "$t/aapt"
