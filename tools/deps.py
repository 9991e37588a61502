#!/usr/bin/env python3
"""Flattens the dependency graph of tools/deps.txt into pom.xml.

androidx POMs are written for Gradle: they name AAR-only artifacts without <type>aar</type>
and pin exact ranges, so Maven cannot resolve them transitively. This script walks the POMs
itself (fetched through Maven), keeps the highest version of each artifact (a version given in
deps.txt wins), decides jar or aar from each POM, drops Kotlin-multiplatform root stubs and
writes one dependency a line, with all exclusions, between the markers in pom.xml.

deps.txt: 'scope group:artifact:version[:type]' a line; '!group[:artifact]' excludes.
Run: python3 tools/deps.py  (from the project root)
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))

def vkey(v):
    out = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit(): out.append((2, int(p), ''))
        elif re.match(r'^(alpha|beta|rc|m|dev)', p, re.I): out.append((0, 0, p))
        else: out.append((1, 0, p))
    return out + [(1, 0, '')]

def pom_path(g, a, v):
    return os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs: return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v in gavs)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                f'<artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-B', '-q', 'dependency:resolve', '-f', os.path.join(d, 'pom.xml')], capture_output=True, text=True)
    if r.returncode:
        for g, a, v in gavs:
            if not os.path.exists(pom_path(g, a, v)):
                subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'], capture_output=True)

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

cache = {}
def model(g, a, v):
    key = (g, a, v)
    if key in cache: return cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p): fetch([key])
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    props, mgmt = {}, {}
    par = root.find(NS + 'parent')
    if par is not None:
        pp, pm, _, _ = model(text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version'))
        props.update(pp); mgmt.update(pm)
    props.update({'project.version': v, 'project.groupId': g, 'version': v, 'pom.version': v})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + 'dependencyManagement/' + NS + 'dependencies')
    if dm is not None:
        for d in dm:
            dg, da, dv = sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version') or '')
            if text(d, 'scope') == 'import' and dv:
                mgmt.update(model(dg, da, dv)[1])
            elif dv: mgmt[(dg, da)] = dv
    deps = []
    de = root.find(NS + 'dependencies')
    if de is not None:
        for d in de:
            if text(d, 'scope') in ('test', 'provided', 'system') or text(d, 'optional') == 'true': continue
            dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
            dv = sub(text(d, 'version') or mgmt.get((dg, da), ''))
            dv = re.sub(r'^[\[(]([^,\])]*).*$', r'\1', dv)
            if not dv: print(f'warn: no version for {dg}:{da} in {g}:{a}:{v}', file=sys.stderr); continue
            deps.append((dg, da, dv))
    pack = text(root, 'packaging') or 'jar'
    cache[key] = (props, mgmt, deps, pack)
    return cache[key]

def main():
    roots, excl = [], []
    for line in open(os.path.join(ROOT, 'tools/deps.txt')):
        line = line.split('#')[0].strip()
        if not line: continue
        if line.startswith('!'): excl.append(line[1:]); continue
        scope, coord = line.split()
        parts = coord.split(':')
        roots.append((scope, parts[0], parts[1], parts[2], parts[3] if len(parts) > 3 else None))
    excluded = lambda g, a: any(e == g or e == f'{g}:{a}' for e in excl)
    pinned = {(g, a): v for _, g, a, v, _ in roots}
    chosen, scope_of, types, missing = {}, {}, {}, set()
    for want in ('compile', 'provided', 'test'):
        queue = [(g, a, v) for s, g, a, v, t in roots if s == want]
        for s, g, a, v, t in roots:
            if t: types[(g, a)] = t
        while queue:
            fetch([q for q in queue if (q[0], q[1]) not in chosen or vkey(q[2]) > vkey(chosen[(q[0], q[1])])])
            nxt = []
            for g, a, v in queue:
                if excluded(g, a): continue
                if (g, a) in pinned: v = pinned[(g, a)]
                old = chosen.get((g, a))
                if old and vkey(old) >= vkey(v):
                    continue
                m = model(g, a, v)
                if m is None:
                    missing.add((g, a, v)); continue
                chosen[(g, a)] = v
                scope_of.setdefault((g, a), want)
                nxt += m[2]
            queue = nxt
    for g, a, v in sorted(missing):
        print(f'{"skipped" if (g, a) in chosen else "NOT SERVED"}: {g}:{a}:{v}', file=sys.stderr)
    out = []
    for (g, a), v in sorted(chosen.items()):
        _, _, deps, pack = model(g, a, v)
        if any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _ in deps): continue  # KMP root stub
        if pack == 'pom': continue
        t = types.get((g, a)) or ('aar' if pack == 'aar' else 'jar')
        if pack == 'bundle': t = 'jar'
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>'
                   f'<scope>{scope_of[(g, a)]}</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    # AARs, dependents before their dependencies (aapt: the first -S wins)
    order, seen = [], set()
    def visit(ga):
        if ga in seen or ga not in chosen: return
        seen.add(ga)
        for dg, da, _ in model(ga[0], ga[1], chosen[ga])[2]: visit((dg, da))
        order.append(ga)
    for ga in sorted(chosen): visit(ga)
    with open(os.path.join(ROOT, 'tools/aar-order.txt'), 'w') as f:
        for g, a in reversed(order):
            if model(g, a, chosen[(g, a)])[3] == 'aar': f.write(f'{a}-{chosen[(g, a)]}\n')
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    pom = re.sub(r'(<!-- BEGIN generated by tools/deps.py -->\n).*?(\s*<!-- END generated -->)',
                 lambda m: m.group(1) + '\n'.join(out) + m.group(2), pom, flags=re.S)
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom)
    print(f'{len(out)} dependencies written')

main()
