#!/usr/bin/env bash
# Run by Maven: puts Capacitor's sources, the AARs, the R classes and resources in target/.
set -e
npm install --no-audit --no-fund
cap=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res -S target/pins -S $cap/res)
mkdir -p target/pins/values target/r
cp -r $cap/java/. target/r
for aar in target/dependency/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -d "$dir/res/values" ] && res+=(-S "$dir/res")
  unzip -qo "$dir/classes.jar" -d target/classes
done
sed -i 's/<id name=/<item type="id" name=/' target/dependency/*/res/values/*.xml
pkgs=$(grep -ho 'package="[^"]*"' target/dependency/*/AndroidManifest.xml | cut -d'"' -f2 | grep -vx androidx.coordinatorlayout | paste -sd:)
# Pins the committed R classes' ids, then each other type: aapt needs all pinned.
awk 'BEGIN { print "<resources>" } / class /{t=$5} /= 2[0-9]+;/ {
  n=$4; if (t == "style") gsub("_", ".", n)
  if (t == "id") print "<item type=\"id\" name=\"" n "\"/>"
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, n, $6 }' \
  src/main/java/{co/priribex/scanner/plugin,androidx/coordinatorlayout}/R.java > target/pins/values/public.xml
awk '$2 !~ /^(attr|drawable|id|layout|raw|style|styleable)$/ && !seen[$2]++ {
  printf "<public type=\"%s\" name=\"%s\" id=\"0x7f%x0000\"/>\n", $2, $3, 16 + ++k }
  END { print "</resources>" }' target/dependency/*/R.txt >> target/pins/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets -A $cap/assets -J target/r --custom-package com.getcapacitor.android \
  --extra-packages $pkgs -F target/app.ap_
