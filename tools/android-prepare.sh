#!/usr/bin/env bash
# Does, without the Android Gradle plugin, what Maven cannot:
#  1. puts each unpacked AAR's classes.jar (and libs/*.jar) on the class path, by unzipping
#     main AARs into target/classes and test AARs into target/test-classes;
#  2. runs aapt (v1) over the app's res plus every AAR's res: R.java for the app and for each
#     library package, and the resource APK that Robolectric loads (binary resources mode);
#  3. copies src/main/java, less the files that tools/left-out.txt names, to the tree that is
#     compiled (target/main-src), and writes com.galderel.app.BuildConfig.
# Usage: android-prepare.sh TARGET_DIR R_PACKAGE AAPT FRAMEWORK_RES_APK VERSION_NAME VERSION_CODE
set -euo pipefail
T=$1 NS=$2 AAPT=$3 FW=$4 VNAME=$5 VCODE=$6
P=$(dirname "$T")                       # project directory
W=$T/android                           # scratch: patched res, stamps
mkdir -p "$T/classes" "$T/test-classes" "$W/apk" "$T/generated-sources/r"

rm -rf "$T/main-src" && cp -r "$P/src/main/java" "$T/main-src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$P/tools/left-out.txt" | while read -r f; do
  [ -n "$f" ] || continue
  [ -e "$P/src/main/java/$f" ] || { echo "android-prepare: left-out.txt names $f, which is not there" >&2; exit 1; }
  rm -f "$T/main-src/$f"
done

# 0. explode each AAR that maven-dependency-plugin copied to aars/{main,test}/*.aar
for a in "$T"/aars/*/*.aar; do
  [ -e "$a" ] || continue
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
done

# 1. classes. META-INF/*.kotlin_module are renamed per AAR so that two modules of the same
#    name (e.g. core_release) do not overwrite each other's package-part table.
unpack() { # aar-dir dest
  local d=$1 dest=$2 name j tmp
  name=$(basename "$d")
  [ -f "$W/$name.classes.stamp" ] && [ "$dest" = "$(cat "$W/$name.classes.stamp")" ] && return 0
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    tmp=$(mktemp -d)
    unzip -qo "$j" -d "$tmp"
    if [ -d "$tmp/META-INF" ]; then
      for m in "$tmp"/META-INF/*.kotlin_module; do
        [ -f "$m" ] && mv "$m" "$tmp/META-INF/$name-$(basename "$m")"
      done
      rm -f "$tmp"/META-INF/MANIFEST.MF
    fi
    cp -r "$tmp"/. "$dest"/
    rm -rf "$tmp"
  done
  echo "$dest" > "$W/$name.classes.stamp"
}
for d in "$T"/aars/main/*/; do unpack "${d%/}" "$T/classes"; done
[ -d "$T/aars/test" ] && for d in "$T"/aars/test/*/; do unpack "${d%/}" "$T/test-classes"; done

# 2. resources. aapt v1 is older than these AARs: it only knows the framework attributes of
#    the framework-res.apk it is given (API 29) and not aapt2's <id name=".."/> shorthand.
#    Copies of the library res are patched: android:lStar (API 31) references are dropped and
#    <id name="x"/> becomes <item name="x" type="id"/>.
patch_res() { # dir
  { grep -rlE 'android:lStar|<id name=' "$1" || true; } | while read -r f; do
    sed -i -E -e 's#<attr name="android:lStar"( format="[^"]*")?/>##g' -e 's# android:lStar="[^"]*"##g' \
      -e 's#<id name="([^"]*)"/>#<item name="\1" type="id"/>#g' "$f"
  done
}
pkgs_of() { for d in "$@"; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done; }
res_args() { # list of aar dirs -> -S args over patched copies
  local d name
  for d in "$@"; do
    [ -d "$d/res" ] || continue
    name=$(basename "$d")
    if [ ! -d "$W/res/$name" ]; then
      mkdir -p "$W/res/$name" && cp -r "$d/res/." "$W/res/$name/" && patch_res "$W/res/$name"
    fi
    printf -- '-S\n%s\n' "$W/res/$name"
  done
}
mapfile -t MAIN < <(ls -d "$T"/aars/main/*/ 2>/dev/null | sed 's#/$##')
mapfile -t TEST < <(ls -d "$T"/aars/test/*/ 2>/dev/null | sed 's#/$##')
mapfile -t MAIN_S < <(res_args "${MAIN[@]}")
APP_S=(); [ -d "$P/src/main/res" ] && APP_S=(-S "$P/src/main/res")

# R.java of the app package (all resources), and R.txt with every id
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$P/src/main/AndroidManifest.xml" -I "$FW" "${APP_S[@]}" "${MAIN_S[@]}" \
  -J "$T/generated-sources/r" --custom-package "$NS" --output-text-symbols "$W"
mkdir -p "$T/generated-sources/r/com/galderel/app"
printf 'package com.galderel.app;\n\npublic final class BuildConfig {\n  public static final String VERSION_NAME = "%s";\n  public static final int VERSION_CODE = %s;\n}\n' \
  "$VNAME" "$VCODE" > "$T/generated-sources/r/com/galderel/app/BuildConfig.java"
# R.java of each library package: the symbols of its own R.txt, with the app's ids (what AGP does)
for d in "${MAIN[@]}"; do
  if [ -s "$d/R.txt" ]; then printf '%s\t%s\n' "$(pkgs_of "$d")" "$d/R.txt"; fi
done | sort | awk -F'\t' '{f[$1]=f[$1] " " $2} END {for (p in f) print p f[p]}' | while read -r pkg files; do
  [ "$pkg" = "$NS" ] && continue
  out=$T/generated-sources/r/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (!(k in val) || seen[k]++) next
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {\n  private R() {}"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
          print "}" }' "$W/R.txt" $files > "$out"
done

# The resource APK for Robolectric, which takes the activities from its manifest: the test
# manifest (below) over the SAME res as above, so the ids match R.java
# (aapt v1 numbers types in the order it meets them: adding the test AARs' res, e.g. the two
# styles of androidx.test:core, renumbered the string type). Test AARs' res are left out.
# The test manifest is the main one plus the activity that createComposeRule starts.
mkdir -p "$W/test-manifest"; MANIFEST=$W/test-manifest/AndroidManifest.xml
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$P/src/main/AndroidManifest.xml" > "$MANIFEST"
"$AAPT" package -f --auto-add-overlay -M "$MANIFEST" -I "$FW" \
  "${APP_S[@]}" "${MAIN_S[@]}" -F "$T/resources-test.ap_" -J "$W/apk" --output-text-symbols "$W/apk"
cmp -s "$W/R.txt" "$W/apk/R.txt" || { echo "android-prepare: resource ids of R.java and the test APK differ" >&2; exit 1; }
echo "android-prepare: ${#MAIN[@]} main AARs, ${#TEST[@]} test AARs, $(find "$T/generated-sources/r" -name R.java | wc -l) R classes"
