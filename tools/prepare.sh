#!/bin/sh
# Unpacks each AAR (classes onto the class path, resources for aapt), then makes R for the app and
# every library package, the resource package Robolectric loads and its test config; then the key of
# the stand-in server.
set -e
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=""
PKGS=""
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} +
        RES="$RES -S $d/res"
    fi
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obvizo.diviaruba
PROPS
# The stand-in server's key (stubs/StubServer.java), also the trust store of the JVMs that run the app.
[ -f $T/stub.p12 ] || keytool -genkeypair -keyalg RSA -alias stub -dname CN=api.pushplatform.example \
    -ext SAN=dns:api.pushplatform.example,dns:app.obvizo.example -validity 3650 \
    -storetype PKCS12 -keystore $T/stub.p12 -storepass changeit -keypass changeit
