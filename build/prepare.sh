#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. puts the classes of every AAR on the class path (main ones in target/classes, test-only ones in target/test-classes);
#  2. rewrites a copy of the libraries' resources so that Debian's aapt v1 takes them (build/ResPrep.java);
#  3. runs aapt: R.java for the app and every library package, and the resource apk (with src/main/assets) that Robolectric loads;
#  4. copies the sources that are in the build (all of src/main/java but the out-list in README.md) to target/src-in-build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/classes" "$T/test-classes" "$T/src-in-build" "$T/generated-sources/r" "$T/aar-res" "$T/res-apk"
mkdir -p "$T/classes" "$T/test-classes" "$T/src-in-build" "$T/generated-sources/r" "$T/aar-res" "$T/res-apk"

unpack() { # aar, classes folder; prints the library's package when it has resources
  local aar=$1 dest=$2 name work
  name=$(basename "$aar" .aar)
  work="$T/aar-res/$name"
  mkdir -p "$work"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$work" 2>/dev/null || true
  for j in "$work/classes.jar" "$work"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/MANIFEST.MF" -d "$dest" 2>/dev/null || true; }
  done
  rm -rf "$work/classes.jar" "$work/libs"
}

for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || { unpack "$aar" "$T/test-classes"; rm -rf "$T/aar-res/$(basename "$aar" .aar)"; }
done

java build/ResPrep.java "$T/aar-res"

resargs=(-S src/main/res)
for d in "$T"/aar-res/*/; do
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/res-apk/resources.ap_" -A src/main/assets "${resargs[@]}"
java build/ResPrep.java --r "$T/generated-sources/r/com/galrania/wetouch/R.java" "$T/aar-res" "$T/generated-sources/r"

# the sources in the build: everything but the out-list of README.md
sed -n '/<!-- out-list -->/,/<!-- \/out-list -->/p' README.md | sed -n 's/^- `\([^`]*\)`.*/\1/p' > "$T/out-list.txt"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | grep -vxF -f "../../../$T/out-list.txt" \
  | while read -r f; do mkdir -p "../../../$T/src-in-build/$(dirname "$f")"; cp "$f" "../../../$T/src-in-build/$f"; done)

# stand-ins for libraries that no registry serves (stubs/app, see README.md) are compiled with the app
[ -d stubs/app ] && cp -r stubs/app/. "$T/src-in-build/"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galrania.wetouch
PROPS
