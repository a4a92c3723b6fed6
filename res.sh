#!/bin/sh
# 资源编译: 解开 target/aar 下的 AAR (classes.jar 进 target/classes, res 交给 aapt),
# aapt 按 AndroidManifest.xml 生成各包同值的 R 和 Robolectric 读取的资源表。
# 参数: framework-res.apk 的路径 (Debian 的 android-framework-res)
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar/x
RES="-S src/main/res"
PKGS="team.cn.basicsmanage:com.alnerio.gislibrary:shy.cn.webmanage"
for aar in $T/aar/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    # 旧 support 库只为 ARouter 提供类, 它的资源与 androidx core 重名
    case "$d" in *support-*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES --auto-add-overlay \
    --extra-packages "$PKGS" -I "$1" -F $T/resources.ap_ $ASSETS
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prilavex.lnrq
P
