#!/bin/bash
# Unpacks the AARs that Maven copied, runs Debian's aapt over the app's and the AARs' resources,
# writes Robolectric's test_config.properties and makes the https keystore of the shop stand-in.
set -e
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
PKGS=()
unpack() { # $1 aar dir, $2 class output
	for a in "$1"/*.aar; do
		d="$T/aar/$(basename "$a" .aar)"
		rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
		[ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
		for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }; done
		if [ "$2" = "$T/classes" ]; then
			[ -d "$d/res" ] && RES+=(-S "$d/res")
			PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
		fi
	done
}
unpack "$T/aar-main" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES[@]}" \
	-A "$BASE/src/main/assets" -I "$FRAMEWORK" --extra-packages "$EXTRA" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.meldalin.main
PROPS
if [ ! -f "$T/shop.jks" ]; then
	SAN=$(grep -v '^#' "$BASE/stubs/hosts" | awk 'NF>1{print "dns:"$2}' | paste -sd, -)
	keytool -genkeypair -keystore "$T/shop.jks" -storepass changeit -keypass changeit -alias shop \
		-keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.shop.example" -ext "SAN=$SAN" >/dev/null 2>&1
fi
