#!/bin/bash
# Unzip AARs, compile app + AAR resources with aapt (v1), generate R.java for the
# app and every AAR package, build target/resources.ap_, point Robolectric at it.
set -euo pipefail
cd "${1:-.}"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
mkdir -p "$GEN" "$T/test-classes/com/android/tools"

for scope in main test; do
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aars/$scope/$(basename "$f" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ "$scope" = main ] && [ -d "$d/res" ] || continue
    # aapt v1 does not know the <id name=".."/> shorthand (lifecycle, savedstate, activity)
    # and refuses a format on android: attrs inside declare-styleable (constraintlayout 2.1+)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 cannot resolve forward @id/ references (material layouts): make them @+id/
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  done
done

res_args=(); pkgs=()
for d in "$T"/aars/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"

B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.pelsatra.nikbina
PROPS
