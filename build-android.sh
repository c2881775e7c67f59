#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied under target/aar,
# puts their classes on the class path (test-only ones on the test class path) and makes R and the
# resource package with Debian's aapt against the framework given as $1.
set -euo pipefail
framework=$1
root=$(pwd)
unpacked=target/aar/unpacked
rm -rf "$unpacked" target/generated-sources/r
mkdir -p "$unpacked" target/classes target/test-classes target/generated-sources/r
res=() packages=()
unpack() { # aar, classes folder
    local dir=$unpacked/$(basename "$1" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$root/$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$2" && jar xf "$root/$jar")
    done
    rm -rf "$2/META-INF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}
for aar in target/aar/main/*.aar; do unpack "$aar" target/classes; done
for aar in target/aar/test/*.aar; do
    [ -f "target/aar/main/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
