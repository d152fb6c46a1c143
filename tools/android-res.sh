#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AAR libraries on the
# classpath, compiles the app's and the libraries' resources with Debian's aapt into one
# resource apk, writes R.java for the app and library packages, and the test_config that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
WORK=$T/aar-res
GEN=$T/generated-sources/r
CFG=$T/test-config/com/android/tools
APP_PACKAGE=com.dornezo.yunyutong.doctor
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

stamp=$(cd "$AARS" && ls | sort | xargs md5sum | md5sum | cut -d' ' -f1)
if [ ! -f "$WORK/.stamp" ] || [ "$(cat "$WORK/.stamp")" != "$stamp" ] || [ ! -d $T/classes/androidx ]; then
  rm -rf "$WORK"; mkdir -p "$WORK" $T/classes
  for aar in "$AARS"/*.aar; do
    name=$(basename "$aar" .aar)
    d=$WORK/$name
    mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    rm -rf "$d"/classes.jar "$d"/libs
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 reads neither a format on a redeclared android: attr nor a bare <id> in values.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      # ... nor a layout's reference to an id that a later view declares.
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    else
      rm -rf "$d/res"
    fi
  done
  echo "$stamp" > "$WORK/.stamp"
fi

res_args=(); packages=()
for d in "$WORK"/*/; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages+=("$p")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
app_res=()
[ -n "${NO_APP_RES:-}" ] || app_res=(-S src/main/res)

rm -rf "$GEN"; mkdir -p "$GEN" "$CFG"
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${app_res[@]}" "${res_args[@]}" \
  --custom-package $APP_PACKAGE --extra-packages "$extra" -J "$GEN" -F $T/resources.ap_

root=$(pwd)
cat > $CFG/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
