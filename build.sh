# Run by pom.xml: fetches Capacitor and its AARs, unpacks their classes, builds the apk for Robolectric.
set -e
mkdir -p target && cd target
[ -d package ] || { npm pack -q @capacitor/android@8.6.0; tar xzf capacitor-android-8.6.0.tgz; }
[ -d dependency ] || { for a in androidx.appcompat:appcompat:1.7.1:aar androidx.appcompat:appcompat-resources:1.7.1:aar \
  androidx.core:core:1.17.0:aar androidx.activity:activity:1.11.0:aar androidx.fragment:fragment:1.8.9:aar \
  androidx.coordinatorlayout:coordinatorlayout:1.3.0:aar androidx.webkit:webkit:1.14.0:aar \
  org.apache.cordova:framework:14.0.1:aar androidx.drawerlayout:drawerlayout:1.0.0:aar \
  androidx.vectordrawable:vectordrawable:1.1.0:aar androidx.lifecycle:lifecycle-runtime:2.6.2:aar \
  androidx.lifecycle:lifecycle-viewmodel:2.6.2:aar androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.2:aar \
  androidx.savedstate:savedstate:1.2.1:aar androidx.arch.core:core-runtime:2.2.0:aar androidx.test:monitor:1.8.0:aar
  do mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=fetched; done; mv fetched dependency; }
c=package/capacitor/src/main
res="-S ../src/main/res -S $c/res" pkgs=
for f in dependency/*.aar; do
  d=aar/${f#*/}
  [ -d $d ] || { python3 -m zipfile -e $f $d; python3 -m zipfile -e $d/classes.jar classes; }
  [ -d $d/res ] && res="$res -S $d/res"
  [ -f $d/res/values/values.xml ] && sed -i -e '/lStar/d' -e 's/<id /<item type="id" /' $d/res/values/values.xml
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A $c/assets -F app.apk -J $c/java --custom-package com.getcapacitor.android --extra-packages ${pkgs#:} $res
