#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar-files, puts their classes on the
# class path (target/classes) and packs the app's resources with theirs through aapt, which makes R.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=() packages=()
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar); dir="$target/aar/$name"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$f" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for f in "$target"/aar-files/*.apklib; do
  [ -f "$f" ] || continue
  dir="$target/apklib"
  # only its resources and the indicator that the app uses (its other widgets don't compile on SDK 35)
  [ -d "$dir" ] || { mkdir -p "$dir" "$target/generated-sources/r/com/viewpagerindicator"; unzip -qo "$f" 'res/*' AndroidManifest.xml -d "$dir"
    unzip -qoj "$f" src/com/viewpagerindicator/CirclePageIndicator.java src/com/viewpagerindicator/PageIndicator.java \
      -d "$target/generated-sources/r/com/viewpagerindicator"; }
  res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
packages+=(com.qualerex.ns108xalib)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -A "$base/src/main/assets" "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"
