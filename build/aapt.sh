#!/bin/sh
# Run by Maven (pom.xml, phase initialize) after dependency:copy-dependencies has put the AARs in
# target/aar/<scope>: unpacks them, puts their classes on the class path (test-scope ones on the test
# class path), and links the app's and the libraries' resources with Debian's aapt into R.java
# (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target; X=$T/aar-x; R=$T/generated-sources/r
rm -rf $X $R; mkdir -p $X $R $T/classes $T/test-classes
res=""; pkgs=""
for aar in $T/aar/*/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case "$aar" in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out; fi
  if [ -d "$d/res" ]; then
    # aapt v1 refuses some newer forms of these resources; rewrite them into the older ones.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $R -F $T/resources.ap_ --extra-packages "${pkgs#:}"
