#!/bin/sh
# unzip AARs, classes.jar -> $CLASSES_DIR (test scope: $TEST_CLASSES_DIR); aapt -> R.java + $AP_FILE
set -eu
: "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${AAR_DIR:?}" "${GEN_DIR:?}" "${AP_FILE:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
: "${ASSETS_DIR:=}" "${EXTRA_PACKAGES:=}"
command -v "$AAPT" >/dev/null || { echo "aapt.sh: no $AAPT (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: no $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

unz() {  # unz ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$GEN_DIR" "$(dirname "$AP_FILE")"
set -- -S "$RES_DIR"          # app resources first: the leftmost -S wins on duplicates
packages="$EXTRA_PACKAGES"
for f in "$AAR_DIR"/*/*.aar; do
  [ -f "$f" ] || continue
  aar=${f%.aar}
  rm -rf "$aar"; unz "$f" "$aar"
  case "$f" in "$AAR_DIR"/test/*) dest=$TEST_CLASSES_DIR ;; *) dest=$CLASSES_DIR ;; esac
  for j in "$aar/classes.jar" "$aar"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$dest"; fi
  done
  [ "$dest" = "$TEST_CLASSES_DIR" ] && continue
  if [ -s "$aar/R.txt" ]; then   # library has resources -> its code needs <its package>.R
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    packages="${packages:+$packages:}$pkg"
  fi
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then set -- "$@" -S "$aar/res"; fi
done
if [ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ]; then set -- "$@" -A "$ASSETS_DIR"; fi

rm -f "$AP_FILE"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN_DIR" -F "$AP_FILE" \
  ${packages:+--extra-packages "$packages"} "$@"
