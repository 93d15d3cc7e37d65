#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Run by exec-maven-plugin in the generate-sources phase:
#   bash build-tools/android-prep.sh <basedir> <build dir> [framework-res.apk]
#   env ANDROID_EXTRA_PACKAGES=a.b:c.d  more packages to generate an R class for (besides the manifest's)
#   env ANDROID_R_PACKAGE=a.b           the package of the app's R class, when it is not the manifest's
#   env ANDROID_EXTRA_RES=dir:dir        more resource dirs after src/main/res (the stand-ins' resources)
#
# Input: target/aar/main.list and target/aar/test.list, written just before by
#        maven-dependency-plugin:build-classpath (the resolved AAR files in the local repository,
#        ':'-separated; main = compile/runtime scope, test = test-only AARs such as androidx.test:monitor).
# Steps: 1. unpack every listed AAR into target/aar/<main|test>/<artifactId-version>/ (Maven has no 'aar'
#           unarchiver) and prune AARs no longer listed;
#        2. extract its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test):
#           that puts AAR classes on the compile and test class paths;
#        3. run Debian's aapt (Android 10, API 29) over src/main/res + every AAR's res/ (overlays):
#           R.java for the app and, via --extra-packages, for every AAR package -> target/generated-sources/r;
#           binary resources apk target/resources.ap_ (Robolectric loads it, see test_config.properties).
set -euo pipefail
base=${1:?basedir}; build=${2:?build dir}
fw=${3:-/usr/share/android-framework-res/framework-res.apk}
cd "$base"
build=${build#"$base"/}        # relative when inside the base dir: shorter logs
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "missing $fw: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

# AARs are built with AAPT2; rewrite the few AAPT2-only forms Debian's aapt (v1) rejects. Same meaning.
aapt1_compat() {
  # <id name="x"/> (lifecycle 2.3, savedstate 1.1)                     -> <item type="id" name="x"/>
  # <attr format=".." name="android:x"/> in a declare-styleable (constraintlayout 2.x): aapt1 reads a redefinition
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  # layouts referencing an id declared later or in another file (material 1.4): declare it where used
  find "$1" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

# extract (or with "rm": delete) the classes of one unpacked AAR into/from a classes dir
aar_classes() { # $1 = unpacked AAR dir, $2 = classes dir, $3 = x|rm
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ "$3" = rm ]; then
      (cd "$2" && unzip -Z1 "$OLDPWD/$j" | grep -v '/$' | xargs -r rm -f)
    elif unzip -Z1 "$j" META-INF/MANIFEST.MF >/dev/null 2>&1; then
      unzip -qq -o "$j" -d "$2" -x META-INF/MANIFEST.MF     # keep META-INF/services etc.
    else
      unzip -qq -o "$j" -d "$2"
    fi
  done
}

sync_aars() { # $1 = main|test, $2 = classes dir
  local list="$build/aar/$1.list" dir="$build/aar/$1" f d name keep=" "
  mkdir -p "$dir" "$2"
  for f in $(tr ':' ' ' < "$list"); do keep+="$(basename "$f" .aar) "; done
  for d in "$dir"/*/; do                    # first drop AARs no longer resolved (e.g. after a version change)
    d=${d%/}; name=$(basename "$d")
    case "$keep" in *" $name "*) ;; *) aar_classes "$d" "$2" rm; rm -rf "$d" "$2/.aar-$name";; esac
  done
  for f in $(tr ':' ' ' < "$list"); do
    name=$(basename "$f" .aar); d="$dir/$name"
    if [ ! -f "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      [ -d "$d/res" ] && aapt1_compat "$d/res"
      aar_classes "$d" "$2" x
      touch "$d/.unpacked"
    elif [ ! -f "$2/.aar-$name" ]; then   # classes dir was cleaned, unpacked AAR kept
      aar_classes "$d" "$2" x
    fi
    touch "$2/.aar-$name"
  done
}
sync_aars main "$build/classes"
sync_aars test "$build/test-classes"

gen="$build/generated-sources/r"
apk="$build/resources.ap_"
stamp="$build/aar/aapt.inputs"             # what the last aapt run used besides src/main
inputs="$(cat "$build/aar/main.list"; echo; echo "extra=${ANDROID_EXTRA_PACKAGES:-} r=${ANDROID_R_PACKAGE:-} fw=$fw")"
if [ -f "$apk" ] && [ -d "$gen" ] && [ "$inputs" = "$(cat "$stamp" 2>/dev/null)" ] && [ -z "$(find src/main/res \
     src/main/AndroidManifest.xml src/main/assets ${ANDROID_EXTRA_RES//:/ } -newer "$apk" -print -quit 2>/dev/null)" ]; then
  echo "android resources up to date"; exit 0   # leaves R.java untouched: no needless recompilation
fi
rm -rf "$gen"; mkdir -p "$gen"
res=(-S src/main/res)    # the app's res first: aapt treats later -S dirs as overlays, the first match wins
IFS=: read -r -a extra_res <<< "${ANDROID_EXTRA_RES:-}"
for d in "${extra_res[@]}"; do [ -d "$d" ] && res+=(-S "$d"); done
pkgs=()
for f in $(tr ':' ' ' < "$build/aar/main.list"); do   # Maven's order: a library before its dependencies
  d="$build/aar/main/$(basename "$f" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # an R class is only needed for AARs whose code uses resources: R.txt absent or not empty
  [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ] && continue
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
# R classes the app's own code imports besides the manifest package (former library modules), e.g. com.common
IFS=: read -r -a own <<< "${ANDROID_EXTRA_PACKAGES:-}"
pkgs+=("${own[@]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$( ((${#pkgs[@]})) && printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: - || true)

set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$fw" \
  "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  ${ANDROID_R_PACKAGE:+--custom-package "$ANDROID_R_PACKAGE"} \
  -J "$gen" \
  -F "$apk"
{ set +x; } 2>/dev/null
find "$gen" -name Manifest.java -delete   # the source tree holds its own com.im.bm.Manifest
printf '%s' "$inputs" > "$stamp"
