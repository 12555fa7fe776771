#!/usr/bin/env python3
"""Writes an R class into each package of the app's own code that reads R (its own package's, or an
imported app R), holding the app's own resources: the fields of the app package's full R whose
names src/main/res defines. Library R classes come from aapt2 itself (--extra-packages).
usage: app-r.py GEN_DIR APP_PACKAGE RES_DIR SRC_DIR"""
import os, re, sys

gen, app, res, src = sys.argv[1:5]
full = open(os.path.join(gen, *app.split('.'), 'R.java')).read()
names = set()
for d, _, fs in os.walk(res):
    t = os.path.basename(d).split('-')[0]
    for n in fs:
        p = os.path.join(d, n)
        if t == 'values':
            s = open(p, encoding='utf-8').read()
            names |= set(re.findall(r'<(?!resources|item\b)\w[\w-]*\s+name="([^"]+)"', s))
            names |= set(re.findall(r'<item\b(?=[^>]*\btype=")[^>]*\bname="([^"]+)"', s))
        else:
            names.add(n.split('.')[0])
            if n.endswith('.xml'):
                names |= set(re.findall(r'@\+id/([\w.]+)', open(p, encoding='utf-8').read()))
names = {n.replace('.', '_') for n in names}
out = []
for block in re.finditer(r'  public static final class (\w+) \{(.*?)\n  \}', full, re.S):
    kind, body = block.groups()
    keep = []
    for field in re.findall(r'public static final int(?:\[\])? \w+=(?:\{[^}]*\}|[^;]*);', body, re.S):
        name = re.search(r'int(?:\[\])? (\w+)=', field).group(1)
        if name in names or (kind == 'styleable' and any(name.startswith(n + '_') for n in names)):
            keep.append(field.strip('\n'))
    if keep:
        out.append('  public static final class %s {\n%s\n  }' % (kind, '\n'.join(keep)))
pkgs = set()
for d, _, fs in os.walk(src):
    for n in fs:
        if not n.endswith(('.java', '.kt')): continue
        s = open(os.path.join(d, n), encoding='utf-8', errors='replace').read()
        if not re.search(r'(?<![\w.])R\.[a-z]', s): continue
        imp = re.findall(r'^import ([\w.]+)\.R;?$', s, re.M)
        if imp:
            pkgs |= set(imp)
        else:
            m = re.search(r'^\s*package ([\w.]+)', s, re.M)
            if m: pkgs.add(m.group(1))
existing = {os.path.relpath(d, gen).replace(os.sep, '.') for d, _, fs in os.walk(gen)
            if 'R.java' in fs and not open(os.path.join(d, 'R.java')).read().startswith('/* The app')}
for p in sorted(pkgs - existing - {app}):
    d = os.path.join(gen, *p.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('/* The app\'s own resources, written by tools/app-r.py from aapt2\'s R of %s. */\n' % app)
        f.write('package %s;\n\npublic final class R {\n%s\n}\n' % (p, '\n'.join(out)))
