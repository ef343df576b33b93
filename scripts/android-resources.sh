#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aars (and target/test-aars), puts their
# classes on the class path and builds the R classes and resources.ap_ with Debian's aapt.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 aar, $2 classes output
  local name dir aar j
  name=$(basename "$1" .aar)
  dir="$T/aar/$name"
  aar=$(realpath "$1")
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && j=$(realpath "$j") && (cd "$2" && jar xf "$j")
  done
  rm -rf "$2/META-INF"
}

for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

# aapt v1 can't read a format on an android: attribute inside a styleable
find "$T/aar" -path '*/res/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +

res_args=() packages=()
for d in "$T"/aar/*/; do
  name=$(basename "$d")
  case " $(ls "$T/test-aars" 2>/dev/null | tr '\n' ' ') " in *" $name.aar "*) continue;; esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
