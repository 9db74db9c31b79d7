#!/usr/bin/env bash
# What Maven can't do for an Android app: explode the AARs Maven resolved, run aapt (v1)
# for R.java + a resource APK, and tell Robolectric where they are.
# Called by maven-antrun-plugin in generate-sources:
#   android-res.sh BASEDIR BUILD_DIR
set -euo pipefail

basedir=$(cd "$1" && pwd)
target=$(mkdir -p "$2" && cd "$2" && pwd)
main=$basedir/src/main
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "android-res.sh: no aapt; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res.sh: no $framework; apt-get install android-framework-res" >&2; exit 1; }

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(manifest_pkg "$main/AndroidManifest.xml")

exploded=$target/aars
gen=$target/generated-sources/aapt
assets=$target/merged-assets
rm -rf "$exploded" "$gen" "$assets"
mkdir -p "$exploded" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$main/res")
extra_pkgs=()
if [ -d "$main/assets" ]; then cp -R "$main/assets/." "$assets/"; fi

# explode LABEL LISTFILE CLASSES_DIR WANT_RES
explode() {
  local label=$1 list=$2 classes=$3 want_res=$4 i=0 aar dir pkg jar
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true   # the file has no final newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    dir=$exploded/$label-$(printf %02d $i)-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    [ "$want_res" = yes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then cp -R -n "$dir/assets/." "$assets/"; fi
    pkg=$(manifest_pkg "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${extra_pkgs[*]-} " != *" $pkg "* ]]; then
      extra_pkgs+=("$pkg")
    fi
  done
}
explode main "$target/aar-main.classpath" "$target/classes" yes
explode test "$target/aar-test.classpath" "$target/test-classes" no

extra=$(IFS=:; echo "${extra_pkgs[*]-}")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$assets" \
  -I "$framework" \
  -J "$gen" \
  ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# the app's committed Manifest.java holds the permission constant; aapt's copy stays out of the compile
rm -f "$gen/${app_pkg//.//}/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-res.sh: R for $app_pkg + ${#extra_pkgs[@]} AAR packages, $(( ${#res_args[@]} / 2 )) res dirs -> $target/resources.ap_"
