#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unzips the AARs that maven-dependency-plugin:build-classpath listed in target/aar-main.txt
#     and target/aar-test.txt (paths in the local repository) under target/aar/<g>/<a>/<v>/,
#  2. puts every AAR's classes.jar (+ libs/*.jar) into target/aar-classes resp. target/aar-test-classes
#     (NOT target/classes: kotlinc cannot resolve nested classes, e.g. RecyclerView.LayoutManager,
#     from class files that sit in its own output directory),
#  3. rewrites AAR res that aapt v1 (API 29) rejects (<id .../> short form, re-typed android: attrs),
#  4. runs aapt v1 once over app res + all AAR res -> resources.ap_ + R.java for the app package,
#     the extra app packages and every AAR package whose classes use their own R (--extra-packages),
#  5. compiles all R.java with javac into target/aar-classes (the Kotlin compiler then sees
#     R as classes and never has to parse ~35 MB of R sources),
#  6. writes com/android/tools/test_config.properties for Robolectric (binary resources mode),
#  0. (always) mirrors src/main/java as links into target/kotlin-src, less the files named in
#     build/excluded-sources.txt (sources that don't compile yet; the README names them).
# Steps 2-6 are skipped when nothing they read has changed (stamp file).
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}"
LOCAL_REPO=${LOCAL_REPO:-$HOME/.m2/repository}
AAR_LIST=${AAR_LIST:-$BUILD_DIR/aar-main.txt}
TEST_AAR_LIST=${TEST_AAR_LIST:-$BUILD_DIR/aar-test.txt}
AAR_DIR=${AAR_DIR:-$BUILD_DIR/aar}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES_DIR=${RES_DIR:-$BASEDIR/src/main/res}
ASSETS_DIR=${ASSETS_DIR:-$BASEDIR/src/main/assets}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_APP_PACKAGES=${EXTRA_APP_PACKAGES:-}
AAPT=${AAPT:-aapt}
JAVAC=${JAVAC:-javac}

CLASSES=$BUILD_DIR/aar-classes
TEST_CLASSES=$BUILD_DIR/aar-test-classes
GEN=$BUILD_DIR/generated-sources/r
WORK=$BUILD_DIR/android-res
APK=$WORK/resources.ap_
TEST_CFG_DIR=$BUILD_DIR/generated-test-resources/robolectric
STAMP=$WORK/.stamp

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

mkdir -p "$CLASSES" "$TEST_CLASSES" "$WORK" "$TEST_CFG_DIR/com/android/tools"

# ---- 0. Kotlin sources: src/main/java less the excluded list --------------------------------------
KT_SRC=$BUILD_DIR/kotlin-src
EXCLUDED=$BASEDIR/build/excluded-sources.txt
want=$( cd "$BASEDIR/src/main/java" && find . -type f -name '*.kt' | sed 's#^\./##' | sort \
        | grep -vxF -f <(sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$EXCLUDED" 2>/dev/null; echo '//none//') || true )
have=$( { [ -d "$KT_SRC" ] && cd "$KT_SRC" && find . -type l | sed 's#^\./##' | sort; } || true )
if [ "$want" != "$have" ]; then
  rm -rf "$KT_SRC"
  while IFS= read -r f; do
    [ -n "$f" ] || continue
    mkdir -p "$KT_SRC/$(dirname "$f")"; ln -s "$BASEDIR/src/main/java/$f" "$KT_SRC/$f"
  done <<< "$want"
  rm -rf "$BUILD_DIR/kotlin-ic"
fi
echo "android-res.sh: $(printf '%s\n' "$want" | grep -c . ) Kotlin sources in the build"

# ---- 1. unzip each listed .aar (repository path g/a/v/a-v.aar -> target/aar/g/a/v/a-v/) ----------
unzip_aars() { # list-file -> prints the unpacked AAR roots, in list order
  local f d
  [ -s "$1" ] || return 0
  for f in $(tr ':' '\n' < "$1"); do
    case "$f" in *.aar) ;; *) continue ;; esac
    d=$AAR_DIR/${f#"$LOCAL_REPO"/}; d=${d%.aar}
    if [ ! -f "$d/AndroidManifest.xml" ] || [ "$f" -nt "$d/AndroidManifest.xml" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qq -o "$f" -d "$d"; touch "$d/AndroidManifest.xml"
    fi
    echo "$d"
  done
}
mapfile -t AARS < <(unzip_aars "$AAR_LIST")
mapfile -t TEST_AARS < <(unzip_aars "$TEST_AAR_LIST")
echo "android-res.sh: ${#AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs"

# ---- 2. AAR classes onto the class path ----------------------------------------------------------
unpack_classes() { # aar_root dest
  local a=$1 dest=$2 j
  for j in "$a/classes.jar" "$a"/libs/*.jar; do
    [ -f "$j" ] || continue
    # keep META-INF: *.kotlin_module files tell kotlinc where a library's top-level functions live
    unzip -qq -o "$j" -d "$dest"
  done
}
# the AAR set changed (added, removed, other version)? compare the lists, not mtimes
AARSIG=$(cat "$AAR_LIST" "$TEST_AAR_LIST" 2>/dev/null | md5sum | cut -d' ' -f1)
if [ ! -f "$CLASSES/.aar-classes" ] || [ "$0" -nt "$CLASSES/.aar-classes" ] \
   || [ "$(cat "$CLASSES/.aar-classes")" != "$AARSIG" ]; then
  rm -rf "$CLASSES" "$TEST_CLASSES"; mkdir -p "$CLASSES" "$TEST_CLASSES"
  for a in "${AARS[@]}"; do unpack_classes "$a" "$CLASSES"; done
  for a in "${TEST_AARS[@]}"; do unpack_classes "$a" "$TEST_CLASSES"; done
  echo "$AARSIG" > "$CLASSES/.aar-classes"
  rm -f "$STAMP"
fi

# ---- up to date? -----------------------------------------------------------------------------
if [ -f "$STAMP" ] && [ -f "$APK" ] \
   && [ -z "$(find "$RES_DIR" "$MANIFEST" "$BASEDIR/pom.xml" "$0" \
                 $( [ -d "$ASSETS_DIR" ] && echo "$ASSETS_DIR" ) -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: resources up to date"
  exit 0
fi

# ---- 3. make AAR res acceptable to aapt v1 (idempotent, in target/ only) ------------------------
#  <id name="x"/>                      -> <item type="id" name="x"/>        (aapt2-only short form)
#  <attr format=".." name="android:y"/> -> <attr name="android:y"/>           (aapt v1: "already defined")
for a in "${AARS[@]}"; do
  [ -d "$a/res" ] || continue
  find "$a/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
done

# ---- 4. aapt ---------------------------------------------------------------------------------------
S_ARGS=(-S "$RES_DIR")
PKGS=()
for a in "${AARS[@]}"; do
  if [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ]; then S_ARGS+=(-S "$a/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  # an R class only for AAR packages whose classes use their R (17 of 38 here): halves javac time
  # (grep -c, not -q: with pipefail an early grep exit turns unzip's SIGPIPE into a false "no")
  if [ -n "$p" ] && [ -f "$a/classes.jar" ] \
     && [ "$(unzip -p "$a/classes.jar" 2>/dev/null | grep -acF "${p//.//}/R\$")" != 0 ]; then
    PKGS+=("$p")
  fi
done
# aapt v1 resolves @id/x only if some file it already compiled created it with @+id/x:
# forward references (common in AndroidX/Material layouts) fail. Declare every id up front.
IDRES=$WORK/ids-res
mkdir -p "$IDRES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$RES_DIR" $(for a in "${AARS[@]}"; do [ -d "$a/res" ] && echo "$a/res"; done) 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed -E 's#(.*)#  <item type="id" name="\1"/>#' || true
  echo '</resources>'
} > "$IDRES/values/ids.xml"
S_ARGS+=(-S "$IDRES")

for p in $(echo "$EXTRA_APP_PACKAGES" | tr ':,' '  '); do PKGS+=("$p"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: - || true)

A_ARGS=()
[ -d "$ASSETS_DIR" ] && A_ARGS+=(-A "$ASSETS_DIR")

rm -rf "$GEN"; mkdir -p "$GEN"
# R ids may have moved and layouts may have changed: Kotlin's incremental caches are now stale
rm -rf "$BUILD_DIR/kotlin-ic"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$APP_PACKAGE" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK.tmp" > "$WORK/aapt.log" 2>&1 || { set +x; cat "$WORK/aapt.log" >&2; exit 1; }
{ set +x; } 2>/dev/null
mv "$APK.tmp" "$APK"
echo "android-res.sh: $(find "$GEN" -name R.java | wc -l) R.java files, $(du -h "$APK" | cut -f1) $APK"

# ---- 5. compile R classes -------------------------------------------------------------------------
find "$GEN" -name R.java > "$WORK/r-sources.txt"
if ! "$JAVAC" -nowarn -encoding UTF-8 --release 8 -implicit:none -d "$CLASSES" @"$WORK/r-sources.txt" > "$WORK/javac.log" 2>&1; then
  cat "$WORK/javac.log" >&2; exit 1
fi

# ---- 6. Robolectric build-system config -----------------------------------------------------------
cat > "$TEST_CFG_DIR/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PACKAGE
EOF
touch "$STAMP"
echo "android-res.sh: done"
