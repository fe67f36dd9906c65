#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test ones, which Robolectric brings, to target/test-libs), their
# assets are merged, and Debian's aapt makes R for the app and each library package, plus the
# resource package (target/app.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/assets" "$t/test-libs" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=() packages=()
for f in "$t"/aars/*.aar; do
    name=$(basename "$f" .aar)
    dir="$t/aar/$name"
    unzip -q -o "$f" -d "$dir"
    case "$name" in androidx.test*) out="$t/test-libs" ;; *) out="$t/classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$t/assets/"
    [ "$out" = "$t/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$t/classes/META-INF" "$t/test-libs/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$extra"
