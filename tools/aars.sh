#!/bin/bash
# Unzips the AARs Maven copied, puts their classes on the classpath and runs Debian's aapt to make R.
# Usage: aars.sh <project dir> <build dir>
set -euo pipefail
base=$1; target=$2
mkdir -p "$target/classes/META-INF/aar-stamps" "$target/test-classes/META-INF/aar-stamps" "$target/generated-sources/r" "$target/aapt"

unpack() { # scope, aar file, classes dir
  local scope=$1 aar=$2 classes=$3 name dir
  name=$(basename "$aar" .aar); dir="$target/aars/$scope/$name"
  [ -f "$classes/META-INF/aar-stamps/$name" ] && [ -d "$dir" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ]; then # aapt 10 can't read some aapt2-era forms
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
      s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
      s/<attr name="android:lStar"\s*\/>//g;
      s/\s+android:lStar="[^"]*"//g'
  fi
  touch "$classes/META-INF/aar-stamps/$name"
}

for aar in "$target"/aar-files/main/*.aar; do unpack main "$aar" "$target/classes"; done
for aar in "$target"/aar-files/test/*.aar; do
  [ -f "$target/aar-files/main/$(basename "$aar")" ] && continue
  unpack test "$aar" "$target/test-classes"
done

# aapt: the app's res first, then each library's res as an overlay; R only for packages whose code reads it
res_args=(); pkgs=()
refs=$(grep -rhoaE --include='*.class' '[A-Za-z0-9_/]+/R\$' "$target/classes" | sort -u || true)
for dir in "$target"/aars/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  pkgpath=${pkg//./\/}
  if [ -n "$pkg" ] && grep -qF "$pkgpath/R\$" <<<"$refs"; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$target/aapt/resources.ap_"

# core >= 1.7 reads ColorStateListItem_android_lStar, an attr framework-res (API 29) lacks: alias it
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 -r perl -0pi -e '
  s/(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/'
