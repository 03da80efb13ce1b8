#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds R and the resource table with aapt.
#   android.sh main <build dir>   unzips target/aar into classes, runs aapt
#   android.sh test <build dir>   unzips target/aar-test into test-classes
set -euo pipefail
mode=$1; out=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar folder, $2 classes dir, $3 exploded dir
    mkdir -p "$2" "$3"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); dir="$3/$name"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true
        done
    done
}

if [ "$mode" = test ]; then
    unpack "$out/aar-test" "$out/aar-test-classes" "$out/exploded-aar-test"
    exit 0
fi

unpack "$out/aar" "$out/classes" "$out/exploded-aar"
res_args=(); pkgs=()
for dir in "$out"/exploded-aar/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# R classes the stand-ins in stubs/ read from the app's resources
pkgs+=(io.rong.imkit)
gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
# the first commit holds its own com.talsalin.education.Manifest
rm -f "$gen/com/talsalin/education/Manifest.java"
