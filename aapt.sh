#!/bin/bash
# Unpacks every AAR that Maven copied, puts its classes beside the app's, links the app's resources
# with the libraries' and writes the R classes, the resource APK and Robolectric's test_config.
set -e
cd "$(dirname "$0")"
T=target; res=(); pk=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/aar-classes -x 'META-INF/*'
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s $d/R.txt ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)")
done
mkdir -p $T/generated-sources/r $T/aar-classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/aar-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lorvefen.wizl3
P
