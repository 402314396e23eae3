#!/usr/bin/env bash
# Run by Maven (pom.xml, maven-antrun-plugin). Maven puts no AAR on a class path, so this unpacks
# the AARs that maven-dependency-plugin copied to target/aar/<scope> and puts their classes in
# target/classes ("main") or target/test-classes ("test"). "main" also builds the app's and the
# AARs' Android resources with aapt (R.java in target/generated-sources/r, target/resources.ap_);
# "test" writes the test_config.properties that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1
if [ "$mode" = main ]; then classes=target/classes; else classes=target/test-classes; fi
mkdir -p "$classes"
res=() pkgs=()
for aar in target/aar/"$mode"/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        # aapt1 rejects the <id name="x"/> shorthand that some AARs use.
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
            sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
if [ "$mode" = main ]; then
    mkdir -p target/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
        -J target/generated-sources/r -F target/resources.ap_
else
    mkdir -p "$classes/com/android/tools"
    printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
        "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
        > "$classes/com/android/tools/test_config.properties"
fi
