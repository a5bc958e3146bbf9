#!/usr/bin/env bash
# The Android part of the build, run by Maven at generate-sources (pom.xml):
# unpacks the library AARs onto the class paths and runs aapt for R, the resource package
# and the test config that Robolectric reads.
set -euo pipefail
base=$1 target=$2
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$aars/unpacked" "$aars/test-classes/com/android/tools" "$target/generated-sources/r" \
    "$target/device/mnt/sdcard"

# Classes of an AAR (classes.jar and libs/*.jar) go straight into a class folder, without META-INF.
unpack() { # aar, class folder
    local dir=$aars/unpacked/$(basename "$1" .aar)
    [ -d "$dir" ] || unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qqn "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
    done
    echo "$dir"
}

res_args=() packages=()
for aar in "$aars"/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$aars"/test/*.aar; do
    unpack "$aar" "$aars/test-classes" >/dev/null
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "jp.obralia.opencameraandroid:${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$aars/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=jp.privilin.decoproject
PROPS
