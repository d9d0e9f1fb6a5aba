#!/usr/bin/env bash
# Maven step before compiling: unpacks the AAR dependencies (their classes go into the class
# output folder, their res folders to aapt), makes the R classes and the resource apk with aapt,
# and writes the config file Robolectric reads to find the manifest, assets and resources.
# Usage: prepare-android.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
aars=$out/aar
classes=$out/classes
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen"

res_args=(-S "$base/src/main/res")
packages=com.belrivo.framework
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    name=$(basename "$dir")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 reads neither <id name=...> nor a format on android: attrs.
        find "$dir" -path '*/res/values*' -name '*.xml' | xargs -r sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g'
        jar=$dir/classes.jar
        case $name in
            rxlifecycle-components-*|rxlifecycle-android-*|glide-*|gifdecoder-*)
                # Built on the support library: move its references to the AndroidX names.
                printf 'rule %s\n' \
                    'android.support.v7.app.** androidx.appcompat.app.@1' \
                    'android.support.v7.content.res.** androidx.appcompat.content.res.@1' \
                    'android.support.v7.view.** androidx.appcompat.view.@1' \
                    'android.support.v4.app.** androidx.fragment.app.@1' \
                    'android.support.v4.content.** androidx.core.content.@1' \
                    'android.support.v4.util.Pools* androidx.core.util.Pools@1' \
                    'android.support.v4.util.** androidx.collection.@1' \
                    'android.support.graphics.drawable.** androidx.vectordrawable.graphics.drawable.@1' \
                    'android.support.annotation.** androidx.annotation.@1' > "$dir/rules.txt"
                java -jar "$out/tools/jarjar.jar" process "$dir/rules.txt" "$jar" "$dir/classes-x.jar"
                jar=$dir/classes-x.jar ;;
        esac
        for j in "$jar" "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && unzip -q -o "$j" -x 'META-INF/*' 2>/dev/null || true)
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=$packages:$pkg
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J "$gen" -F "$out/resources.ap_" \
    --extra-packages "$packages"

config=$out/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.galsanex.beacenov
EOF
