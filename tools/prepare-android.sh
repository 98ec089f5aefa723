#!/usr/bin/env bash
# Runs at generate-sources: Debian's aapt builds R.java for the app and for each AAR package and packs
# the resource apk that Robolectric loads; the AARs' classes go where javac and the tests find them.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/aar-classes" "$target/test-classes/com/android/tools" "$target/no-sourcepath"

for file in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$file" .aar)
  [ "$dir" -nt "$file" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
  # aapt2's <id> tag, spelt as Debian's aapt reads it.
  [ -d "$dir/res/values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml
  # The classes go where javac and the tests find them, once per AAR unpacked.
  if [ -f "$dir/classes.jar" ]; then
    case "$(basename "$dir")" in
      monitor|espresso-*) unzip -qo "$dir/classes.jar" -d "$target/test-classes" ;;
      *) unzip -qo "$dir/classes.jar" -d "$target/aar-classes" ;;
    esac
  fi
done

res_args=(-S "$top/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

cp -r "$target/aar-classes/." "$target/classes/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brirotix
PROPS
