#!/usr/bin/env bash
# Android build steps that plain Maven cannot express, run by exec-maven-plugin in generate-sources:
#  1. unpack every AAR (list from maven-dependency-plugin:build-classpath, Maven resolution order)
#  2. put each AAR's classes.jar and libs/*.jar on the classpath by extracting them into
#     target/classes (compile+runtime AARs) or target/test-classes (test-only AARs)
#  3. run Debian's aapt2: every AAR res/ (--merge-aar-res true), then the app res/ (it wins);
#     R.java for the app package and, via --extra-packages, for every library package (AAR classes.jar
#     carry no R); resources.ap_ (+ assets) for Robolectric's binary resources mode.
# Needs: bash, unzip, aapt2 (Debian package aapt), android-framework-res (Debian packages).
set -euo pipefail

while [ $# -gt 0 ]; do
  case "$1" in
    --aars) AAR_LIST=$2;; --test-aars) TEST_AAR_LIST=$2;; --local-repo) LOCAL_REPO=$2;;
    --work) WORK=$2;; --classes) CLASSES=$2;; --test-classes) TEST_CLASSES=$2;;
    --manifest) MANIFEST=$2;; --res) APP_RES=$2;; --assets) APP_ASSETS=$2;;
    --framework) FRAMEWORK=$2;; --gen) GEN_DIR=$2;; --out) OUT_DIR=$2;;
    --merge-aar-res) MERGE_AAR_RES=$2;;
    --extra-packages) APP_EXTRA=$2;;
    *) echo "unknown option $1" >&2; exit 2;;
  esac
  shift 2
done
AAPT2=${AAPT2:-aapt2}
MERGE_AAR_RES=${MERGE_AAR_RES:-true} # false when the app's res/ already holds every library resource (apktool output)
for tool in unzip "$AAPT2"; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "framework apk not found: $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }

read_list() { # classpath-style file -> one path per line
  [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true
}
unpack_dir() { # ~/.m2/repository/g/r/o/u/p/a/v/a-v.aar -> $WORK/g/r/o/u/p/a/v
  local rel=${1#"$LOCAL_REPO"/}; echo "$WORK/$(dirname "$rel")"
}
extract_classes() { # $1 = unpacked AAR dir, $2 = classes dir
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  # a module-info.class in target/classes would turn javac/surefire to the module path
  rm -f "$2"/module-info.class "$2"/META-INF/versions/*/module-info.class \
        "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
  return 0
}

mkdir -p "$WORK" "$CLASSES" "$TEST_CLASSES" "$OUT_DIR"

# 1+2: unpack AARs and their classes
mapfile -t MAIN_AARS < <(read_list "$AAR_LIST")
mapfile -t TEST_AARS < <(read_list "$TEST_AAR_LIST")
for aar in "${MAIN_AARS[@]}" "${TEST_AARS[@]}"; do
  dir=$(unpack_dir "$aar")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
done
for aar in "${MAIN_AARS[@]}"; do extract_classes "$(unpack_dir "$aar")" "$CLASSES"; done
for aar in "${TEST_AARS[@]}"; do extract_classes "$(unpack_dir "$aar")" "$TEST_CLASSES"; done
# Test-only AARs (androidx.test:monitor 1.8) carry Kotlin 2.x module metadata that kotlinc 1.7 cannot
# parse (InvalidProtocolBufferException). Tests use their classes, not their Kotlin top-level functions.
rm -f "$TEST_CLASSES"/META-INF/*.kotlin_module

# 3: aapt2 (Debian's aapt package ships it beside aapt). aapt (v1) insists that attr is resource type 1, while
# com/ralmetra/R.java hard-codes anim as type 1 (0x7f01....); aapt2 keeps every id that res/values/public.xml pins.
# Each AAR res/ is compiled once (cached beside it); the app's res/ is compiled every time and linked last (it wins).
rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR"
overlays=()
for (( i=${#MAIN_AARS[@]}-1; i>=0; i-- )); do # reverse resolution order: an earlier AAR overrides a later one
  dir=$(unpack_dir "${MAIN_AARS[$i]}")
  if [ "$MERGE_AAR_RES" = true ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ ! -f "$dir/res.flat.zip" ] || [ "$dir/.unpacked" -nt "$dir/res.flat.zip" ]; then
      "$AAPT2" compile --dir "$dir/res" -o "$dir/res.flat.zip"
    fi
    overlays+=(-R "$dir/res.flat.zip")
  fi
done
"$AAPT2" compile --dir "$APP_RES" -o "$OUT_DIR/app-res.flat.zip"
args=(link -o "$OUT_DIR/resources.ap_" --manifest "$MANIFEST" -I "$FRAMEWORK" --auto-add-overlay)
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
extra=()
# the app's own library packages (colon-separated) that import an R of their own
[ -n "${APP_EXTRA:-}" ] && IFS=: read -r -a extra <<< "$APP_EXTRA"
for aar in "${MAIN_AARS[@]}"; do
  dir=$(unpack_dir "$aar")
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then args+=(-A "$dir/assets"); fi
  # classes.jar has no R class: generate one for each library package that declares resources
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
if [ ${#extra[@]} -gt 0 ]; then
  pkgs=$(printf '%s\n' "${extra[@]}" | awk '!seen[$0]++' | paste -sd: -)
  args+=(--extra-packages "$pkgs")
  tr ':' '\n' <<< "$pkgs" > "$OUT_DIR/extra-packages.txt"
fi
args+=(--java "$GEN_DIR" --output-text-symbols "$OUT_DIR/R.txt" "${overlays[@]}" -R "$OUT_DIR/app-res.flat.zip")
printf '%q ' "$AAPT2" "${args[@]}" > "$OUT_DIR/aapt-command.txt"; echo >> "$OUT_DIR/aapt-command.txt"
if ! "$AAPT2" "${args[@]}" > "$OUT_DIR/aapt.log" 2>&1; then
  cat "$OUT_DIR/aapt.log" >&2; exit 1
fi
