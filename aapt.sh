#!/usr/bin/env bash
# Unpacks the AARs given as a ':'-separated list, puts their classes on the class path
# (target/classes) and makes R for the app and each AAR with aapt, plus target/resources.ap_.
set -eu
out=target/aar
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r
res=() packages=() n=0
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
    n=$((n + 1)); dir="$out/$n"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
