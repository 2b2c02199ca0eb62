#!/usr/bin/env python3
"""Build step, run by Maven at generate-sources: the part of an Android build that Maven lacks.

It unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
target/classes, or target/test-classes for test AARs), rewrites a copy of their res into forms that
Debian's aapt v1 accepts (aapt2-only syntax), runs aapt on src/main/res and those copies to write
R.java for the app and every library package plus the resource APK, and writes the
test_config.properties through which Robolectric finds that APK and the manifest.
Usage: android_res.py <project dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
# API 29's framework lacks android:lStar, which androidx.core's styleables name.
LSTAR_ID = "0x0101064c"

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
work = os.path.join(target, "android")
shutil.rmtree(work, ignore_errors=True)


def unpack(aar_dir, classes_dir):
    """Unzips each AAR and its jars; returns [(package, res dir)]."""
    found = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(work, "aar", name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, "classes.jar")) + glob.glob(os.path.join(out, "libs", "*.jar")):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        res = os.path.join(out, "res")
        found.append((package, res if os.path.isdir(res) else None))
    return found


def adapt(res, macros):
    """Copies one AAR's res, rewritten for aapt v1."""
    out = res + "-aapt"
    for folder in os.listdir(res):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            continue  # uses android:lStar and @android:color/system_*, which API 29 lacks
        os.makedirs(os.path.join(out, folder))
        for file in os.listdir(os.path.join(res, folder)):
            src, dst = os.path.join(res, folder, file), os.path.join(out, folder, file)
            if not file.endswith(".xml"):
                shutil.copy(src, dst)
                continue
            text = open(src, encoding="utf-8").read()
            text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
            text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
            text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r"<attr \1", text)
            text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<dimen\s+(name="[^"]+")>([^<]*%p?)</dimen>', r'<item type="dimen" \1>\2</item>', text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(dst, "w", encoding="utf-8").write(text)
    return out


main_aars = unpack(os.path.join(target, "aars", "main"), os.path.join(target, "classes"))
unpack(os.path.join(target, "aars", "test"), os.path.join(target, "test-classes"))

macros = {}
for _, res in main_aars:
    for values in glob.glob(os.path.join(res or "", "values*", "*.xml")):
        for name, value in re.findall(r'<macro\s+name="([^"]+)">(.*?)</macro>', open(values, encoding="utf-8").read(), re.S):
            macros[name] = value.strip()

lstar = os.path.join(work, "lstar")
os.makedirs(os.path.join(lstar, "res", "values"))
open(os.path.join(lstar, "AndroidManifest.xml"), "w").write('<manifest package="android"/>\n')
open(os.path.join(lstar, "res", "values", "lstar.xml"), "w").write(
    '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="%s"/></resources>\n' % LSTAR_ID)
subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(lstar, "AndroidManifest.xml"),
                "-S", os.path.join(lstar, "res"), "-I", FRAMEWORK_RES, "-F", os.path.join(lstar, "lstar.apk")],
               check=True, capture_output=True)

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", os.path.join(base, "src", "main", "res")]
for _, res in main_aars:
    if res:
        command += ["-S", adapt(res, macros)]
command += ["--extra-packages", ":".join(sorted({p for p, _ in main_aars})),
            "-I", FRAMEWORK_RES, "-I", os.path.join(lstar, "lstar.apk"), "-J", gen, "-F", os.path.join(target, "resources.ap_")]
result = subprocess.run(command, capture_output=True, text=True)
for line in result.stderr.splitlines():
    if "entry" not in line:  # "entry index beyond type entryCount": harmless, from the lStar package
        print(line)
if result.returncode != 0:
    sys.exit(result.returncode)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
open(os.path.join(config, "test_config.properties"), "w").write(
    "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galrorex.app\n"
    % (manifest, os.path.join(target, "resources.ap_")))
