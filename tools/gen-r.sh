#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin has copied every
# AAR into target/aar/{main,test}/.  Does three things:
#  1. puts each AAR's classes.jar (and libs/*.jar) onto the class path by unzipping it into
#     target/classes (compile/runtime AARs) or target/test-classes (test-only AARs);
#  2. runs aapt (aapt 1, Debian) over src/main/res + every AAR's res, writing R.java for the app
#     package and every library package, and the resource apk target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
T="$B/target"
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/aapt"

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

# maven-dependency-plugin copy-dependencies put the .aar files into target/aar/{main,test}/
for a in "$T"/aar/*/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done
# aapt 1 rejects two things that aapt2-built AARs contain: the <id name=".."/> tag, and a format=
# on an android: attribute inside a declare-styleable ("has already been defined").
for f in "$T"/aar/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' "$f"
done
# material's layouts name an id (@id/..) before it is defined; aapt 1 refuses that
sed -i 's#"@id/#"@+id/#g' "$T"/aar/main/*/res/layout*/*.xml 2>/dev/null || true

jars_into() { # dir-of-unpacked-aars dest
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      # keep META-INF/*.kotlin_module: kotlinc needs it to find top-level functions (core-ktx etc.)
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
  done
  return 0
}
[ -d "$T/aar/main" ] && jars_into "$T/aar/main" "$T/classes"
[ -d "$T/aar/test" ] && jars_into "$T/aar/test" "$T/test-classes"

S=(); P=()
for d in "$T"/aar/main/*/; do
  [ -d "${d}res" ] && S+=(-S "${d}res")
  # only libraries that have resources need an R class
  if [ -s "${d}R.txt" ]; then
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${P[*]}")

rm -rf "$GEN"/* "$T/resources.ap_"
set -x
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${S[@]}" -A "$B/src/main/assets" \
  -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
set +x

# Robolectric (binary resources mode) reads resources.arsc, res/ and the binary AndroidManifest.xml
# from this apk; no other key is needed.
printf 'android_resource_apk=%s\nandroid_merged_assets=%s\n' "$T/resources.ap_" "$B/src/main/assets" > "$T/test-classes/com/android/tools/test_config.properties"
