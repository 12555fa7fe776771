#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources.
#  0. unzips target/aar-files/*.aar (put there by dependency:copy-dependencies) into target/aars/<name>/;
#  1. puts every AAR's classes.jar (+ libs/*.jar) into target/classes, so kotlinc, javac and
#     surefire all see them (the output directory is first on every Maven class path);
#  2. aapt2 compile (each AAR's res/, then src/main/res) + aapt2 link against FRAMEWORK
#     -> target/generated-sources/aapt/**/R.java (app + every AAR package) and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties (what AGP writes) into target/test-classes,
#     which makes Robolectric load target/resources.ap_ (binary resources mode, its default).
# usage: android-prepare.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK [MANIFEST]
#   FRAMEWORK: an apk with resources.arsc, or a directory holding AndroidManifest.xml + resources.arsc
#   (unpacked from org.robolectric:android-all:13-...; the android-all jars are zip64, which aapt2 cannot open)
set -euo pipefail
base=$1 target=$2 pkg=$3 framework=$4 manifest=${5:-$1/src/main/AndroidManifest.xml}
tools=$(cd "$(dirname "$0")" && pwd)
aarfiles=$target/aar-files aars=$target/aars classes=$target/classes
gen=$target/generated-sources/aapt flat=$target/aapt2
mkdir -p "$classes" "$aars" "$flat" "$target/test-classes/com/android/tools"

# 0.
for f in "$aarfiles"/*.aar; do
  [ -e "$f" ] || continue
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  find "$d" -name '*.jar' -exec touch {} +   # newer than the merge stamp below
done
# libraries built on the support library use AndroidX's ViewPager / RecyclerView here
jars=()
for j in "$aars"/*/classes.jar; do
  case $j in */com.android.support.*) ;; *) [ -e "$j" ] && jars+=("$j") ;; esac
done
[ ${#jars[@]} -gt 0 ] && python3 "$tools/jetify-aar.py" "${jars[@]}"

# 1.
stamp=$aars/.classes-merged
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -name '*.jar' -newer "$stamp" -print -quit)" ]; then
  for d in "$aars"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$classes"
    done
  done
  touch "$stamp"
fi

# 2.
if [ -d "$framework" ]; then
  [ "$framework.apk" -nt "$framework/resources.arsc" ] || python3 -c 'import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "w", zipfile.ZIP_STORED) as z:
    for f in ("AndroidManifest.xml", "resources.arsc"): z.write(sys.argv[2] + "/" + f, f)' "$framework.apk" "$framework"
  framework=$framework.apk
fi
links=() pkgs=()
for d in "$aars"/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -d "$d/res" ] || continue
  z=$flat/$n.zip
  if [ ! -f "$z" ]; then
    res=$d/res
    if grep -rqs '<macro' "$res"; then python3 "$tools/inline_macros.py" "$res" "$d/res-nomacro"; res=$d/res-nomacro; fi
    # Debian's framework-res.apk is API 29: leave out what needs a newer framework (API 30+ folders,
    # android:lStar), which the older folders cover
    if [ -n "$(find "$res" -maxdepth 1 -regex '.*-v3[0-9].*' -print -quit)" ] || grep -rqs 'android:lStar' "$res"; then
      rm -rf "$d/res-api29"; cp -r "$res" "$d/res-api29"; res=$d/res-api29
      find "$res" -maxdepth 1 -regex '.*-v3[0-9].*' -exec rm -rf {} +
      grep -rl 'android:lStar' "$res" | xargs -r python3 -c 'import re, sys
for f in sys.argv[1:]:
    for b in re.findall(r"<declare-styleable name=\"(\w+)\">(.*?)</declare-styleable>", open(f).read(), re.S):
        if "android:lStar" in b[1]: print(b[0])' > "$flat/$n.lstar" || true
      grep -rlZ 'android:lStar' "$res" | xargs -0 -r sed -i '/android:lStar/d' || true
    fi
    aapt2 compile --dir "$res" -o "$z"
  fi
  links+=(-R "$z")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
done
rm -f "$flat/app.zip"
if [ -d "$base/src/main/res" ]; then aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"; links+=(-R "$flat/app.zip"); fi
# the resource ids that the app's code spells as numbers
stable=()
[ -f "$base/src/main/stable-ids.txt" ] && stable=(--stable-ids "$base/src/main/stable-ids.txt")
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$manifest" \
  "${links[@]}" "${assets[@]}" --auto-add-overlay --java "$gen" "${extra[@]}" "${stable[@]}" \
  --min-sdk-version 21 --target-sdk-version 35 2>&1 | grep -v "Unknown chunk type '200'" || true
[ -f "$target/resources.ap_" ] && [ -n "$(find "$gen" -name R.java -print -quit)" ] || { echo "aapt2 link failed" >&2; exit 1; }
python3 "$tools/lstar-r.py" "$gen" $(find "$flat" -name '*.lstar')
python3 "$tools/app-r.py" "$gen" "$pkg" "$base/src/main/res" "$target/src-build"

# 3.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
