#!/usr/bin/env bash
# Build step, run by the pom in generate-sources: unpacks the AARs that Maven fetched into
# target/aars (their classes join target/classes, so they are on the compile and test classpaths),
# rewrites what Debian's aapt 1 rejects in their res, then runs aapt once for the app and every
# library: R classes into target/generated-sources/r and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools

if [ ! -f $T/aar/.unpacked ]; then
  rm -rf $T/aar && mkdir -p $T/aar
  for f in $T/aars/*.aar; do
    n=$(basename "$f" .aar)
    [ "$n" = ucrop-2.2.0 ] && continue # its jetified copy stands for it
    d=$T/aar/$n
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then
      # aapt 1 wants <item type="id"> and no format on a redeclared android: attribute
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
    fi
  done
  rm -f $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA
  # layouts that use @id/x before any @+id/x defines it
  mkdir -p $T/aar-ids/values
  { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' $T/aar/*/res | sed 's#@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'; } > $T/aar-ids/values/ids.xml
  touch $T/aar/.unpacked
fi

args=(-S src/main/res -S $T/aar-ids -A src/main/assets)
pkgs=com.zendenex.datingapp
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zendenex.transgapp
PROPS
