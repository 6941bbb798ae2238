#!/usr/bin/env bash
# Maven's generate-sources step: puts the AARs' classes on the class path and makes R with
# Debian's aapt from the app's res and every AAR's res (see README).
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
args=(); pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # Debian's aapt rejects <id name="x"/> in values files.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/aar-test/*.aar; do unzip -p "$a" classes.jar > $T/monitor.jar; unzip -qo $T/monitor.jar -d $T/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cynonia.nooneasleep
PROPS
