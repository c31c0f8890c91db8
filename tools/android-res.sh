#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after dependency:copy-dependencies put every AAR in target/aar-files/.
#  1. unpacks each AAR to target/aar/<group>.<artifact>-<version>/ and puts each AAR's classes.jar (+ libs/*.jar) into target/classes, so javac and Robolectric see them
#  2. patches AAR res/ written for aapt2 so Debian's aapt (v1) accepts them
#  3. links app res + all AAR res with aapt: R.java (app + every library package) and target/resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
#  5. makes a self-signed TLS cert (keytool) + trust store for the HTTPS stand-in of stubs/server, naming every host of stubs/hosts
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; PKG=$4
AAR=$TARGET/aar; GEN=$TARGET/generated-sources/aapt; CLASSES=$TARGET/classes
mkdir -p "$GEN" "$CLASSES" "$TARGET/test-classes/com/android/tools"
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

res_args=(); pkgs=()
rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$TARGET"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || [ $? = 11 ]
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$CLASSES"
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  if [ -d "$d/res" ]; then
    r=$d/res
    # aapt v1: no <id> shorthand; no format= on android: attrs in styleables; no % in <dimen>
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # aapt v1 needs @+id for forward references
    find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    # the framework we link against is API 29: drop -v30+ qualifier dirs (they use android:color/system_* etc.)
    find "$r" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
    res_args+=(-S "$r")
  fi
done
rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
# first -S wins: app res overrides library res
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$GEN" -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
P

TLS=$TARGET/tls
if [ ! -f "$TLS/truststore.jks" ]; then
  mkdir -p "$TLS"
  keytool -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.backend.example" \
    -ext "SAN=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$BASE/stubs/hosts")ip:127.0.0.1" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stand-in -keystore "$TLS/server.p12" -storepass changeit -file "$TLS/server.cer"
  keytool -importcert -noprompt -alias stand-in -file "$TLS/server.cer" -keystore "$TLS/truststore.jks" -storetype JKS -storepass changeit
fi
echo "android-res: $(echo "${res_args[@]}" | grep -o -- '-S' | wc -l) AAR res dirs, R for $PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
