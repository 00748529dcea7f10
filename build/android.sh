#!/usr/bin/env bash
# Android part of the build, run by Maven at generate-sources (see pom.xml), after the AARs are
# copied into TARGET/aar: unpacks them, puts their classes into TARGET/aar-classes, and has Debian's aapt
# write R.java for the app and each library with resources, and the resource package that
# Robolectric reads (described by com/android/tools/test_config.properties on the test class path).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-classes" "$target/generated-sources/r" "$target/aar-unpacked"
mkdir -p "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=() packages=()
for aar in $(cd "$target/aar" && find . -name '*.aar' | sort); do
    lib=$target/aar-unpacked/${aar%.aar}
    mkdir -p "$lib" && unzip -qo "$target/aar/$aar" -d "$lib"
    manifest=$lib/AndroidManifest.xml
    [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -d "$target/aar-classes"
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
        res+=(-S "$lib/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# src/main/java/com/dorrerex/ucheng/Manifest.java stands for aapt's copy
rm -f "$target/generated-sources/r/com/dorrerex/ucheng/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorrerex.ucheng
PROPS
