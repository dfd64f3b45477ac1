#!/usr/bin/env bash
# Makes com.evrinor.web.R (and the R classes of the AARs and in-tree libraries) and resources.ap_ with aapt,
# from src/main/res over each AAR's res/. Run by the app module in generate-sources.
set -e
cd "$(dirname "$0")"
res=(-S ../src/main/res)
[ -d ../src/main/assets ] && res+=(-A ../src/main/assets)
pkgs=com.example.customerloopview_lib:com.bellara.cascade:com.talrelor.library:com.bigkoo.pickerview
for d in ../libs/target/aar/*/; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$pkgs" -F target/resources.ap_
