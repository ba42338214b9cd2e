#!/usr/bin/env python3
"""Unpacks the AARs and compiles the app's resources with theirs through Debian's aapt (aapt 1).

- Unpacks each AAR that Maven fetched (target/aar-files) under target/aar/, and its classes.jar
  into target/classes (test-only ones into target/test-classes), where both compilers find them.

- Copies each AAR's res/ under target/aar-res/ (leaving out folders for API 30 and later), rewritten where aapt 1 can't read it:
  aapt 2's <id name="x"/>, attributes newer than the API 29 framework (android:lStar),
  a declare-styleable naming an android: attribute twice or with a format, <macro> values
  (material), fractions as dimens, and layouts that name an @id before it is defined.
- Runs `aapt package` (on a copy of the manifest without what API 29 lacks), which writes R.java for the app's package and each library's
  (--extra-packages) into target/generated-sources/r and the resource APK target/resources.ap_;
  the android: attributes left out for aapt go back into the R classes' styleables.
- Writes com/android/tools/test_config.properties for Robolectric on the test class path.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
AAR_FILES = os.path.join(TARGET, 'aar-files')
TEST_ONLY = ('monitor', 'espresso-idling-resource')
AAR_RES = os.path.join(TARGET, 'aar-res')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.milelia.screenrecorder'
# R classes that the sources import from packages of their own.
SOURCE_R_PACKAGES = ['unnamed', 'com.google.android.gms.ads.internal', 'me.yokeyword.fragmentation']
NEWER_ATTRS = {'android:lStar': 0x0101064f}  # attributes newer than API 29, and their ids
DROPPED = {}  # declare-styleable -> the newer android: attributes left out of it
API29_SERVICE_TYPES = ('dataSync', 'mediaPlayback', 'phoneCall', 'location', 'connectedDevice', 'mediaProjection')


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    for m in re.finditer(r'<declare-styleable name="([^"]+)"(.*?)</declare-styleable>', text, re.S):
        for a in NEWER_ATTRS:
            if '"%s"' % a in m.group(2):
                DROPPED.setdefault(m.group(1), set()).add(a)
    text = '\n'.join(l for l in text.split('\n') if not any(a in l for a in NEWER_ATTRS))
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)

    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="(android:[^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)


def copy_aar_res(name):
    src = os.path.join(AAR_DIR, name, 'res')
    dst = os.path.join(AAR_RES, name)
    if not os.path.isdir(src):
        return None
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    for d in os.listdir(dst):
        v = re.search(r'-v(\d+)', d)
        if v and int(v.group(1)) > 29:  # newer than the framework aapt links against
            shutil.rmtree(os.path.join(dst, d))
    macros = {}
    for dirpath, _, files in os.walk(dst):
        for f in files:
            if f.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>',
                                     open(os.path.join(dirpath, f), encoding='utf-8').read()):
                    macros[m.group(1)] = m.group(2).strip()
    # resolve macros that name other macros
    for k, v in list(macros.items()):
        while v.startswith('@macro/'):
            v = macros[v[len('@macro/'):]]
        macros[k] = v
    for dirpath, _, files in os.walk(dst):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(dirpath, f)
            text = open(path, encoding='utf-8').read()
            new = rewrite_values(text, macros)
            if os.path.basename(dirpath).startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    return dst


def restore_newer_attrs(r_java):
    """Puts the attributes left out for aapt back into the styleables of an R.java, with their
    index fields, as the libraries' classes (compiled against a newer framework) expect them."""
    text = open(r_java, encoding='utf-8').read()
    for styleable, attrs in DROPPED.items():
        arr = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % re.escape(styleable), text)
        if not arr:
            continue
        old = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', arr.group(2))]
        new = sorted(old + [NEWER_ATTRS[a] for a in attrs])
        text = text[:arr.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in new) + '\n        ' + text[arr.end(2):]

        def reindex(m):
            return '%s = %d;' % (m.group(1), new.index(old[int(m.group(2))]))
        text = re.sub(r'(public static final int %s_\w+) = (\d+);' % re.escape(styleable), reindex, text)
        extra = ''.join('        public static final int %s_android_%s = %d;\n'
                        % (styleable, a.split(':')[1], new.index(NEWER_ATTRS[a])) for a in attrs)
        text = text.replace(arr.group(1), extra + '        ' + arr.group(1).lstrip(), 1)
    open(r_java, 'w', encoding='utf-8').write(text)


def aar_package(name):
    manifest = open(os.path.join(AAR_DIR, name, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def unpack(name):
    out = os.path.join(AAR_DIR, name)
    aar = os.path.join(AAR_FILES, name + '.aar')
    if os.path.exists(os.path.join(out, 'classes.jar')) and os.path.getmtime(out) >= os.path.getmtime(aar):
        return
    shutil.rmtree(out, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(out)
    classes = os.path.join(TARGET, 'test-classes' if name in TEST_ONLY else 'classes')
    with zipfile.ZipFile(os.path.join(out, 'classes.jar')) as jar:
        jar.extractall(classes, [n for n in jar.namelist() if n != 'META-INF/MANIFEST.MF'])


def main():
    for f in sorted(os.listdir(AAR_FILES)):
        unpack(f[:-len('.aar')])
    names = sorted(n for n in os.listdir(AAR_DIR) if os.path.isdir(os.path.join(AAR_DIR, n)))
    res_dirs, packages = [], []
    for n in names:
        d = copy_aar_res(n)
        if d:
            res_dirs.append(d)
        packages.append(aar_package(n))
    packages += SOURCE_R_PACKAGES
    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    # aapt links against API 29: the foreground service types added later (camera, microphone, ...)
    # are left out of its copy of the manifest; Robolectric reads the manifest itself.
    manifest = open(MANIFEST, encoding='utf-8').read()

    def api29_types(m):
        kept = [t for t in m.group(1).split('|') if t in API29_SERVICE_TYPES]
        return 'android:foregroundServiceType="%s"' % '|'.join(kept) if kept else ''
    manifest = re.sub(r'android:foregroundServiceType="([^"]*)"', api29_types, manifest)
    os.makedirs(os.path.join(TARGET, 'aapt'), exist_ok=True)
    aapt_manifest = os.path.join(TARGET, 'aapt', 'AndroidManifest.xml')
    open(aapt_manifest, 'w', encoding='utf-8').write(manifest)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', aapt_manifest, '-I', FRAMEWORK, '-J', R_DIR, '-F', APK,
           '--extra-packages', ':'.join(sorted(set(packages)))]
    cmd += ['-S', RES]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    for dirpath, _, files in os.walk(R_DIR):
        if 'R.java' in files:
            restore_newer_attrs(os.path.join(dirpath, 'R.java'))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % APK)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
