#!/usr/bin/env python3
"""Android part of the Maven build. Unpacks each AAR's classes for javac (target/aar into
target/classes, target/aar-test into target/test-classes), compiles the AARs' res/ and
src/main/res with aapt2 and links them once into target/app.apk (the resources that
Robolectric loads) and target/generated-sources/r (R of the app and of each library).
Usage: res.py TARGET_DIR"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

AAPT2 = "/usr/lib/android-sdk/build-tools/debian/aapt2"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = sys.argv[1]


def unpack(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n):
                with zipfile.ZipFile(io.BytesIO(z.read(n))) as jar:
                    jar.extractall(dest, [c for c in jar.namelist() if c.endswith(".class")])


def mend(text, macros):
    # aapt2 2.19 knows no <macro>, nor android:lStar (API 31), which core's styleable names
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r"<macro name=[^>]*>[^<]*</macro>\s*", "", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
    return text.replace("android:lStar", "android_lStar")


for aar in glob.glob(f"{target}/aar-test/*.aar"):
    unpack(aar, f"{target}/test-classes")

shutil.rmtree(f"{target}/res", ignore_errors=True)
compiled, packages = [], []
for aar in sorted(glob.glob(f"{target}/aar/*.aar")):
    unpack(aar, f"{target}/classes")
    with zipfile.ZipFile(aar) as z:
        files = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")
                 and not re.search(r"-v(3[1-9]|[4-9]\d)\b", n)]
        if not files:
            continue
        packages.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1))
        data = {n: z.read(n) for n in files}
        macros = {}
        for n in files:
            if n.endswith(".xml"):
                macros.update(re.findall(r'<macro name="([\w.]+)">([^<]*)</macro>', data[n].decode()))
        res = f"{target}/res/{os.path.basename(aar)}"
        for n in files:
            path = os.path.join(res, n[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, "wb").write(mend(data[n].decode(), macros).encode() if n.endswith(".xml") else data[n])
    compiled.append(res + ".zip")
    subprocess.run([AAPT2, "compile", "--dir", res, "-o", compiled[-1]], check=True)

compiled.append(f"{target}/res/app.zip")
subprocess.run([AAPT2, "compile", "--dir", "src/main/res", "-o", compiled[-1]], check=True)
link = [AAPT2, "link", "-o", f"{target}/app.apk", "-I", FRAMEWORK, "--manifest", "src/main/AndroidManifest.xml",
        "--auto-add-overlay", "--java", f"{target}/generated-sources/r", "--extra-packages", ":".join(packages)]
subprocess.run(link + [a for c in compiled for a in ("-R", c)], check=True)
