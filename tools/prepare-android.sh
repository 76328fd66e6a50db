#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the Android libraries that Maven cannot put on a
# class path (aar, apklib), makes R with Debian's aapt, builds the catalog asset from its SQL
# text and writes the configuration that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"
for aar in actionbarsherlock facebook-android-sdk library; do
    rm -rf "$t/aar/$aar" && mkdir -p "$t/aar/$aar"
    unzip -q -o "$t/aar/$aar.aar" -d "$t/aar/$aar"
    unzip -q -o "$t/aar/$aar/classes.jar" -d "$t/classes" -x 'META-INF/*'
done
rm -rf "$t/aar/monitor" && unzip -q -o "$t/aar/monitor.aar" -d "$t/aar/monitor"
unzip -q -o "$t/aar/monitor/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
rm -rf "$t/apklib/viewpagerindicator" && mkdir -p "$t/apklib/viewpagerindicator"
unzip -q -o "$t/aar/library.apklib" -d "$t/apklib/viewpagerindicator"

rm -f "$t/assets/diaphragm.db"
sqlite3 "$t/assets/diaphragm.db" < src/main/catalog/diaphragm.sql

aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$t/aar/actionbarsherlock/res" -S "$t/apklib/viewpagerindicator/res" \
    -S "$t/aar/facebook-android-sdk/res" -A "$t/assets" --auto-add-overlay \
    --extra-packages com.actionbarsherlock:com.viewpagerindicator:com.facebook.android \
    -I "$framework" -F "$t/resources.ap_"


cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=home.ethan.lensguide
PROPS
