#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks every AAR that target/aars.txt lists (classes into
# target/classes, res into target/aar), links the app's and the libraries' resources with Debian's
# aapt into target/resources.ap_, pinning each resource that the committed R.java files name to
# the id they give it, compiles one R class per library package and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
T=target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
rm -rf $T/aar $T/res-app $T/rgen $T/rgen1 $T/rsrc
mkdir -p $T/aar $T/classes $T/rgen $T/rgen1 $T/rsrc $T/test-classes/com/android/tools

libres=()
pkgs=()
for aar in $(tr ':' '\n' < $T/aars.txt | grep '\.aar$'); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # Three spellings that aapt v1 does not take: the <id/> shorthand, a format on a redeclared
    # android: attribute, and @id/ before the id is defined.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    libres+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):$d/R.txt")
  fi
done

# First pass: learn which resources the merged table defines.
cp -r src/main/res $T/res-app
aapt package -f -m --auto-add-overlay -M $MANIFEST -I $FW -S $T/res-app "${libres[@]}" \
  -J $T/rgen1 --output-text-symbols $T/rgen1 > /dev/null

# Pin what is both defined and named in the committed R files; every other type gets a type id
# above the pinned ones, so that attr stays at 0x03 as those files have it.
awk '
  FNR == 1 { file++ }
  file == 1 && $1 == "int" { defined[$2 "/" $3] = 1; types[$2] = 1; next }
  file > 1 && /static final class/ { type = $5; next }
  file > 1 && /public static int [a-zA-Z_0-9]+ = 0x/ {
    name = $4; id = $6; sub(/;/, "", id)
    if (!((type "/" name) in defined)) next
    if (type == "style") gsub(/_/, ".", name)
    # aapt v1 reads this file before the layouts that define their ids with @+id.
    if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>"
    print "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>"; pinned[type] = 1
  }
  END {
    next_id = 19
    for (t in types) if (!(t in pinned) && t != "styleable") {
      for (k in defined) if (index(k, t "/") == 1) { split(k, p, "/"); break }
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", t, p[2], next_id++
    }
  }' $T/rgen1/R.txt src/main/java/com/gallevia/babyschedule/R.java src/main/java/androidx/recyclerview/R.java \
  | { echo '<resources>'; cat; echo '</resources>'; } > $T/res-app/values/public.xml

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M $MANIFEST -I $FW -S $T/res-app "${libres[@]}" "${assets[@]}" \
  -J $T/rgen --output-text-symbols $T/rgen -F $T/resources.ap_ > /dev/null

# One R class per library package, holding the entries of its R.txt with their final ids.
for entry in "${pkgs[@]}"; do
  pkg=${entry%%:*}; rtxt=${entry#*:}
  out=$T/rsrc/${pkg//.//}/R.java
  [ "$pkg" = androidx.recyclerview ] && continue
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == 1 { file++ }
    file == 1 { want[$2 "/" $3] = 1; next }
    ($2 "/" $3) in want {
      type = $2; line = $0
      sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line)
      decl = ($1 == "int[]") ? "int[] " $3 " = " line : "int " $3 " = " line
      body[type] = body[type] "    public static " decl ";\n"
    }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in body) print "  public static final class " t " {\n" body[t] "  }"
      print "}"
    }' "$rtxt" $T/rgen/R.txt > "$out"
done
find $T/rsrc -name R.java > $T/rsrc/files.txt
javac -nowarn -d $T/classes @$T/rsrc/files.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/$MANIFEST
android_merged_resources=$root/$T/res-app
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.gallevia.babyschedule
EOF
