#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes) and runs Debian's aapt over the app's
# res/ and assets/ plus every AAR's res/, writing the R classes, target/resources.ap_ and
# Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r
S=""; P=""
for a in target/aars/*.aar; do
  n=$(basename "$a" .aar); mkdir -p target/aar/$n; (cd target/aar/$n && unzip -q -o "../../../$a")
  [ -f target/aar/$n/classes.jar ] && (cd target/classes && unzip -q -o ../aar/$n/classes.jar -x 'META-INF/*')
  if [ -d target/aar/$n/res ]; then S="$S -S target/aar/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/$n/AndroidManifest.xml)"; fi
done
# Glide comes as a plain jar without its R class: its one id (glide_custom_view_target_tag) is declared in
# res/values and com.bumptech.glide.R is generated with the others.
M=src/main/AndroidManifest.xml
aapt package -f -m -J target/generated-sources/r -M $M -S src/main/res $S -A src/main/assets --auto-add-overlay --extra-packages "${P#:}:com.bumptech.glide" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
mkdir -p target/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=galrono.photovideomaker.videoeditor\n' "$PWD/target/resources.ap_" "$PWD/$M" > target/classes/com/android/tools/test_config.properties
