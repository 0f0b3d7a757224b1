#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes into target/classes, and makes R.java for the app and each library plus
# the resource package (target/resources.ap_) with Debian's aapt. $1 is framework-res.apk.
set -e
cd "$(dirname "$0")/.."
res=""; pkgs=""
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I "$1" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "${pkgs#:}"
