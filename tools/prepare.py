#!/usr/bin/env python3
"""Build step (run by Maven's antrun in generate-sources): unpacks the AARs that
maven-dependency-plugin copied to target/aars, puts their classes on the class path
(target/classes, test-only AARs in target/test-classes), rewrites their resources for
Debian's aapt v1 (API 29) and runs aapt once for R.java of every package and the binary
resources (target/resources.ap_) that Robolectric reads."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# R packages of the project's own code beside the app's (their resources live in src/main/res)
OWN_PACKAGES = ['xin.banghua.base', 'cn.valsarex.base_library']

def framework_attrs():
    cache = os.path.join(T, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        open(cache, 'w').write('\n'.join(sorted(set(re.findall(r'android:attr/(\w+)', out)))))
    return set(open(cache).read().split())

def unpack(aar, dest):
    stamp = os.path.join(dest, '.stamp')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return False
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z: z.extractall(dest)
    open(stamp, 'w').close()
    return True

# Old support-library names that some AARs still use, and their androidx names (what Jetifier does, for the
# classes these libraries call).
SUPPORT_TO_ANDROIDX = [
    (b'android/support/v4/app/ActivityCompat', b'androidx/core/app/ActivityCompat'),
    (b'android/support/v4/app/ActivityOptionsCompat', b'androidx/core/app/ActivityOptionsCompat'),
    (b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment'),
    (b'android/support/annotation/', b'androidx/annotation/'),
]

def jetify(data):
    """Rewrites the class names in a class file's constant pool (its UTF-8 entries carry their own lengths)."""
    out, i, n = bytearray(data[:10]), 10, int.from_bytes(data[8:10], 'big')
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + ln]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6): k += 1
        k += 1
    return bytes(out + data[i:])

def classes_into(dest_dir, out):
    for jar in [os.path.join(dest_dir, 'classes.jar')] + glob.glob(os.path.join(dest_dir, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('/') or n.startswith('META-INF/versions/'): continue
                    data = z.read(n)
                    if n.endswith('.class') and b'android/support/' in data: data = jetify(data)
                    os.makedirs(os.path.dirname(os.path.join(out, n)), exist_ok=True)
                    with open(os.path.join(out, n), 'wb') as f: f.write(data)

# ARouter finds its route tables by scanning the APK's dex files, which a JVM host doesn't have. Its build plugin
# (arouter-register, Gradle only) registers them at build time instead: it puts a register("...") call for each
# ARouter$$Root$$*, $$Providers$$* and $$Interceptors$$* class into LogisticsCenter.loadRouterMap(). Same here, for the
# tables in the AARs and in the synced sources.
ROUTE_TABLE = re.compile(r'com/alibaba/android/arouter/routes/(ARouter\$\$(?:Root|Providers|Interceptors)\$\$\w+)\.(?:class|java)$')

def arouter_register():
    jars = glob.glob(os.path.join(T, 'aar', 'arouter-api-*', 'classes.jar'))
    if not jars: return
    names = set()
    for jar in glob.glob(os.path.join(T, 'aar', '*', 'classes.jar')):
        with zipfile.ZipFile(jar) as z: names.update(m.group(1) for m in map(ROUTE_TABLE.search, z.namelist()) if m)
    for root, _, files in os.walk(os.path.join(T, 'src')):
        names.update(m.group(1) for m in (ROUTE_TABLE.search(os.path.join(root, f).replace(os.sep, '/')) for f in files) if m)
    with zipfile.ZipFile(jars[0]) as z: data = z.read('com/alibaba/android/arouter/core/LogisticsCenter.class')
    u2 = lambda b, i: int.from_bytes(b[i:i + 2], 'big')
    n, i, k, utf = u2(data, 8), 10, 1, {}
    while k < n:  # constant pool: remember the UTF-8 entries
        tag = data[i]
        if tag == 1:
            utf[k] = data[i + 3:i + 3 + u2(data, i + 1)]; i += 3 + u2(data, i + 1)
        else:
            i += {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            if tag in (5, 6): k += 1
        k += 1
    pool_end, extra, count = i, bytearray(), n
    def add(entry):
        nonlocal count
        extra.extend(entry); count += 1
        return (count - 1).to_bytes(2, 'big')
    utf8 = lambda t: add(b'\x01' + len(t).to_bytes(2, 'big') + t)
    this_class = data[pool_end + 2:pool_end + 4]
    register = add(b'\x0a' + this_class + add(b'\x0c' + utf8(b'register') + utf8(b'(Ljava/lang/String;)V')))
    calls = b''.join(b'\x13' + add(b'\x08' + utf8(('com.alibaba.android.arouter.routes.' + c).encode())) + b'\xb8' + register for c in sorted(names))
    i = pool_end + 6
    i += 2 + 2 * u2(data, i)
    fields, i = u2(data, i), i + 2
    for _ in range(fields):
        i += 8
        for _ in range(u2(data, i - 2)): i += 6 + int.from_bytes(data[i + 2:i + 6], 'big')
    j = i + 2
    for _ in range(u2(data, i)):  # methods: find loadRouterMap's Code attribute
        name, j = utf[u2(data, j + 2)], j + 8
        for _ in range(u2(data, j - 2)):
            ln = int.from_bytes(data[j + 2:j + 6], 'big')
            if name == b'loadRouterMap' and utf[u2(data, j)] == b'Code':
                code = data[j + 14:j + 18] + calls + b'\xb1'  # keeps "registerByPlugin = false", then the calls
                attr = data[j:j + 2] + (12 + len(code)).to_bytes(4, 'big') + b'\x00\x01\x00\x00' + len(code).to_bytes(4, 'big') + code + b'\x00\x00\x00\x00'
                out = data[:8] + count.to_bytes(2, 'big') + data[10:pool_end] + extra + data[pool_end:j] + attr + data[j + 6 + ln:]
                dest = os.path.join(T, 'classes', 'com/alibaba/android/arouter/core/LogisticsCenter.class')
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                open(dest, 'wb').write(out)
                return
            j += 6 + ln

ATTR_IN_STYLEABLE = re.compile(r'<attr\s+name="android:(\w+)"\s*(/>|>.*?</attr>)', re.S)
STYLE_ITEM = re.compile(r'<item\s+name="android:(\w+)"[^>]*>.*?</item>', re.S)
XML_ATTR = re.compile(r'\s+android:(\w+)="[^"]*"')

MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
NEWER_DIR = re.compile(r'-v(\d+)$')

def fix_res(src, dst, known, new_attrs):
    # <macro> (aapt2 only): its value is put in place of each @macro/ reference
    macros = {}
    for root, _, files in os.walk(src):
        if os.path.basename(root).startswith('values'):
            for f in files:
                if f.endswith('.xml'):
                    macros.update((m.group(1), m.group(2).strip()) for m in MACRO.finditer(open(os.path.join(root, f), encoding='utf-8').read()))
    def unmacro(x):
        for _ in range(5):
            x = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), x)
        return x
    for root, _, files in os.walk(src):
        v = NEWER_DIR.search(os.path.basename(root))
        if v and int(v.group(1)) > 29:
            continue  # resources for APIs past framework-res.apk's (29) name attributes and colours aapt v1 doesn't know
        for f in files:
            s, d = os.path.join(root, f), os.path.join(dst, os.path.relpath(os.path.join(root, f), src))
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d); continue
            x = unmacro(open(s, encoding='utf-8').read())
            if os.path.basename(root).startswith('values'):
                x = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
                x = MACRO.sub('', x)
                x = re.sub(r'<dimen\s+name="([^"]+)"\s*>([-\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', x)
                x = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', x)  # a framework attr takes no format
                def styleable_attr(m):
                    if m.group(1) in known: return m.group(0)
                    new_attrs.add(m.group(1)); return f'<attr name="android_{m.group(1)}"/>'
                x = ATTR_IN_STYLEABLE.sub(styleable_attr, x)
                x = STYLE_ITEM.sub(lambda m: m.group(0) if m.group(1) in known else '', x)
            else:
                x = XML_ATTR.sub(lambda m: m.group(0) if m.group(1) in known else '', x)
                x = x.replace('"@id/', '"@+id/')  # aapt v1 wants an id declared before a reference to it
            open(d, 'w', encoding='utf-8').write(x)

def main():
    known = framework_attrs()
    main_aars = {os.path.basename(p) for p in glob.glob(os.path.join(T, 'aars/main/*.aar'))}
    order = [l.strip() + '.aar' for l in open('tools/aar-order.txt') if l.strip()]
    aars = sorted(glob.glob(os.path.join(T, 'aars/all/*.aar')), key=lambda p: order.index(os.path.basename(p)) if os.path.basename(p) in order else len(order))
    res_dirs, packages, new_attrs = [], [], set()
    changed = False
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, 'aar', name)
        fresh = unpack(aar, dest)
        changed |= fresh
        if fresh:
            classes_into(dest, os.path.join(T, 'classes' if name + '.aar' in main_aars else 'test-classes'))
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fixed = os.path.join(T, 'aar-res', name)
            if fresh or not os.path.isdir(fixed):
                shutil.rmtree(fixed, ignore_errors=True); fix_res(res, fixed, known, set())
            fix_res(res, os.path.join(T, 'aar-res-scan'), known, new_attrs)  # collects new attrs
            res_dirs.append(fixed)
        rtxt = os.path.join(dest, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            m = re.search(r'package="([^"]+)"', open(os.path.join(dest, 'AndroidManifest.xml')).read())
            if m and m.group(1) not in packages: packages.append(m.group(1))
    shutil.rmtree(os.path.join(T, 'aar-res-scan'), ignore_errors=True)
    attrs_dir = os.path.join(T, 'aar-res', '_android_attrs', 'values')
    os.makedirs(attrs_dir, exist_ok=True)
    open(os.path.join(attrs_dir, 'attrs.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(
        f'    <attr name="android_{a}" format="reference|string|integer|boolean|color|float|dimension|fraction|enum|flags"/>\n'
        for a in sorted(new_attrs)) + '</resources>\n')
    res_dirs.append(os.path.dirname(attrs_dir))
    r_dir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True); os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK,
           '-S', 'src/main/res'] + [a for d in res_dirs for a in ('-S', d)] + \
          ['-J', r_dir, '-F', os.path.join(T, 'resources.ap_'), '--extra-packages', ':'.join(OWN_PACKAGES + packages)]
    if os.path.isdir('src/main/assets'): cmd += ['-A', 'src/main/assets']
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr); sys.exit('aapt failed')
    arouter_register()

main()
