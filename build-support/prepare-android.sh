#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): puts the androidx classes on the class paths,
# makes every R class with Debian's aapt, and writes the resource APK and config Robolectric loads.
set -euo pipefail
target="$1"
parts_file="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/android"
mkdir -p "$work" "$target/classes" "$target/test-classes"

# The parts of src/main/java that compile so far, linked into one source root.
rm -rf "$target/parts" && mkdir -p "$target/parts"
while read -r part; do
    [ -z "$part" ] || [[ "$part" == \#* ]] && continue
    ln -s "$root/$part" "$target/parts/${part//\//_}"
done < "$parts_file"

# Unzips each AAR's classes.jar and libs/*.jar, and each plain jar, into the given class folder.
explode() {
    local from="$1" into="$2" lib name
    for lib in "$from"/*; do
        name="$(basename "$lib")"
        if [[ "$lib" == *.aar ]]; then
            rm -rf "$work/aar/$name" && mkdir -p "$work/aar/$name"
            unzip -q -o "$lib" -d "$work/aar/$name"
            unzip -q -o "$work/aar/$name/classes.jar" -d "$into" -x 'META-INF/MANIFEST.MF'
            if compgen -G "$work/aar/$name/libs/*.jar" > /dev/null; then
                for jar in "$work/aar/$name"/libs/*.jar; do unzip -q -o "$jar" -d "$into" -x 'META-INF/MANIFEST.MF'; done
            fi
        else
            unzip -q -o "$lib" -d "$into" -x 'META-INF/MANIFEST.MF'
        fi
    done
}

stamp="$work/.exploded"
if [ ! -f "$stamp" ]; then
    explode "$target/androidx/main" "$target/classes"
    explode "$target/androidx/test" "$target/test-classes"
    touch "$stamp"
fi

# Android 10's framework-res lacks android:lStar (API 31), which androidx.core names.
mkdir -p "$work/lstar/res/values"
cat > "$work/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$work/lstar/res/values/public.xml" <<'XML'
<resources>
    <public type="attr" name="lStar" id="0x0101065b"/>
    <attr name="lStar" format="float"/>
</resources>
XML
aapt package -f -x -M "$work/lstar/AndroidManifest.xml" -S "$work/lstar/res" -I "$framework" -F "$work/lstar.apk"

# Library resources, with aapt 1's unsupported <id name=".."/> rewritten, and their packages.
res_args=(-S "$root/src/main/res")
packages=()
rm -rf "$work/res"
for aar in "$work"/aar/*; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        copy="$work/res/$(basename "$aar")"
        mkdir -p "$copy"
        cp -r "$aar/res/." "$copy/"
        find "$copy" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
        res_args+=(-S "$copy")
    fi
done
assets_args=()
[ -d "$root/src/main/assets" ] && assets_args=(-A "$root/src/main/assets")
extra="$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd:)"

# The manifest compiled into the APK also carries ComponentActivity, which Compose's test rule launches.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    "$root/src/main/AndroidManifest.xml" > "$work/AndroidManifest.xml"
rm -rf "$work/gen" && mkdir -p "$work/gen"
aapt package -f -m --auto-add-overlay -M "$work/AndroidManifest.xml" -I "$framework" -I "$work/lstar.apk" \
    "${res_args[@]}" ${assets_args[@]+"${assets_args[@]}"} --extra-packages "$extra" -J "$work/gen" -F "$work/resources.ap_" 2>&1 \
    | grep -vE 'beyond type entryCount|entry count inconsistent' || true
[ -f "$work/resources.ap_" ]
find "$work/gen" -name R.java > "$work/r-sources.txt"
javac --release 17 -nowarn -d "$target/classes" @"$work/r-sources.txt"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$work/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=com.galnenix
PROPS
