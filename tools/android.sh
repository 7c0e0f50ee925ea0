#!/usr/bin/env bash
# What the Android Gradle plugin would do for this plain Maven build:
# - the AARs (copied by Maven into target/aars) give their classes to target/classes;
# - Debian's aapt makes R (for the app and every library package) and the resource APK from src/main/res and the
#   AARs' res, linked against Debian's framework-res.apk;
# - Robolectric is told where the manifest and the resource APK are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=(-S src/main/res)
packages=(com.dravivia.doorbell app)
rm -rf "$T/aar"; mkdir -p "$T/aar"
for file in "$T"/aars/*.aar; do
  aar=$T/aar/$(basename "$file" .aar)/
  unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
  # aapt 10 predates the <id name=".."/> form that newer libraries write
  [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name="\([^"]*\)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# the app's assets (ring.wav, ...) go into the resource APK, where Robolectric's AssetManager reads them
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.dravivia.aiwit
PROPS
