#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for (run by pom.xml at generate-sources).

1. Unpacks the classes of each AAR in target/aar/main into target/classes (keeping
   META-INF/*.kotlin_module, without which Kotlin misses top-level extensions), and those of
   target/aar/test into target/test-classes.
2. Compiles the app's src/main/res and each AAR's res/ with aapt2, and links them against
   android-all 14 (aapt2 cannot read 15), with the ids of the committed R.java kept through a
   --stable-ids file. The libraries' R classes go to target/generated-sources/r; the generated
   com/sysanex/R.java is dropped: the committed one is the app's R.
3. Writes com/android/tools/test_config.properties, through which Robolectric finds the linked
   resources, the manifest and the assets.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

AAPT2 = os.environ.get("AAPT2", "/usr/lib/android-sdk/build-tools/debian/aapt2")
base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
work = os.path.join(target, "android")


def run(*args):
    result = subprocess.run(args, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(args), result.stdout, result.stderr))


def unpack(aar_dir, classes_dir):
    """Unpacks each AAR and its classes; returns the folders of the unpacked AARs."""
    folders = []
    os.makedirs(classes_dir, exist_ok=True)
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        folder = os.path.join(work, "aar", name[:-4])
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            aar.extractall(folder)
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as classes:
                    for entry in classes.namelist():
                        if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                            continue
                        classes.extract(entry, classes_dir)
        folders.append(folder)
    return folders


def inline_macros(res):
    """aapt2 2.19 does not know <macro>: puts each macro's value where @macro/NAME is used."""
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            text = open(os.path.join(root, f), encoding="utf-8").read() if f.endswith(".xml") else ""
            for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                macros[name] = value.strip()
    if not macros:
        return
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
            for _ in range(5):  # a macro's value may name another macro
                new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def stable_ids(r_java, out):
    """One line per resource of the committed R.java: com.sysanex:type/name = 0x7f......"""
    lines, kind = [], None
    for line in open(r_java, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static int (\w+) = (\d+);", line)
        if m and kind not in (None, "styleable"):
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            lines.append("com.sysanex:%s/%s = 0x%08x" % (kind, name, int(m.group(2))))
    open(out, "w").write("\n".join(lines) + "\n")


def main():
    os.makedirs(work, exist_ok=True)
    libraries = unpack(os.path.join(target, "aar", "main"), os.path.join(target, "classes"))
    unpack(os.path.join(target, "aar", "test"), os.path.join(target, "test-classes"))

    flat = os.path.join(work, "flat")
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    overlays, packages = [], []
    for folder in libraries:
        res = os.path.join(folder, "res")
        manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(res) and os.listdir(res):
            inline_macros(res)
            out = os.path.join(flat, os.path.basename(folder) + ".zip")
            run(AAPT2, "compile", "--dir", res, "-o", out)
            overlays.append(out)
    app_res = os.path.join(base, "src", "main", "res")
    if os.path.isdir(app_res):
        run(AAPT2, "compile", "--dir", app_res, "-o", os.path.join(flat, "app.zip"))
        overlays.append(os.path.join(flat, "app.zip"))

    ids = os.path.join(work, "stable-ids.txt")
    stable_ids(os.path.join(base, "src", "main", "java", "com", "sysanex", "R.java"), ids)
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(work, "resources.ap_")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    args = [AAPT2, "link", "-I", os.path.join(target, "aar", "android-all-link.jar"),
            "--manifest", manifest, "--auto-add-overlay", "--stable-ids", ids,
            "--java", r_dir, "-o", apk, "-A", os.path.join(base, "src", "main", "assets")]
    for package in sorted(set(packages) - {"com.sysanex"}):
        args += ["--extra-packages", package]
    for overlay in overlays:
        args += ["-R", overlay]
    run(*args)
    os.remove(os.path.join(r_dir, "com", "sysanex", "R.java"))

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % os.path.join(base, "src", "main", "assets"))
        f.write("android_custom_package=com.sysanex\n")


main()
