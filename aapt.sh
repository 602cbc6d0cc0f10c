#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes in target/classes, links the app's
# resources with theirs through Debian's aapt (R for the app and each support package), and
# tells Robolectric where the linked resources and the manifest are.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/classes/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/classes/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solritia.prisonescapephotoeditor
P
