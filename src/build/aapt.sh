#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin), run right after maven-dependency-plugin has copied every AAR
# to target/aar (compile/runtime scope) and target/aar-test (test scope).
# 1. explode each AAR; its classes.jar (+ libs/*.jar) -> target/classes (test AARs: target/test-classes)
# 2. aapt: app res + stubs/res + every AAR's res -> target/resources.ap_, and R.java for the app package
#    and for every library that has resources (their classes read <manifest package>.R).
set -euo pipefail
shopt -s nullglob
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res -S stubs/res) pkgs=(com.androidadvance.topsnackbar)
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case "$aar" in "$T/aar-test/"*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out"; done
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
