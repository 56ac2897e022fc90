#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar-files, puts their classes on the class path and
# makes R (for the app and each library package) and target/resources.ap_ with Debian's aapt.
set -euo pipefail
framework=$1
t=target ; out=${2:-$t}
mkdir -p $t/aar $t/classes $out/test-classes/com/android/tools $out/generated-sources/r
libres=() ; assets=() ; pkgs=()
for aar in $t/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "../../../$aar")
    [ -f "$dir/classes.jar" ] && (cd $t/classes && jar xf "../aar/$name/classes.jar")
  fi
  [ -d "$dir/res" ] && libres+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
stubres=() ; [ -d stubs/res ] && stubres=(-S stubs/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${stubres[@]}" \
  "${libres[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $out/generated-sources/r -F $out/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(realpath $out)/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $out/test-classes/com/android/tools/test_config.properties
