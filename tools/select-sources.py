#!/usr/bin/env python3
"""Mirrors src/main/java into OUT, leaving out what out-of-build.txt lists (one path or glob a line,
relative to the project root; '*' also crosses folders), except the paths listed in EXTRA_IN, and
also leaving out the paths listed in EXTRA_OUT.
Only changed files are copied, so the compilers see stable time stamps.
usage: select-sources.py BASEDIR OUT [EXTRA_IN [EXTRA_OUT]]"""
import fnmatch, os, shutil, sys

base, out = sys.argv[1], sys.argv[2]
extra = sys.argv[3] if len(sys.argv) > 3 else ''
extra_out = sys.argv[4] if len(sys.argv) > 4 else ''

def lines(p):
    if not p or not os.path.isfile(p):
        return []
    with open(p) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith('#')]

pats = lines(os.path.join(base, 'out-of-build.txt')) + lines(extra_out)
exact = {p for p in pats if not any(c in p for c in '*?[')}
globs = [p for p in pats if p not in exact]
keep_in = set(lines(extra))
root = os.path.join(base, 'src', 'main', 'java')
wanted = set()
for d, _, files in os.walk(root):
    for n in files:
        rel = os.path.relpath(os.path.join(d, n), base).replace(os.sep, '/')
        if rel in keep_in or not (rel in exact or any(fnmatch.fnmatch(rel, g) for g in globs)):
            wanted.add(os.path.relpath(os.path.join(d, n), root))
for d, _, files in os.walk(out):
    for n in files:
        r = os.path.relpath(os.path.join(d, n), out)
        if r not in wanted:
            os.remove(os.path.join(d, n))
for r in wanted:
    s, t = os.path.join(root, r), os.path.join(out, r)
    if os.path.isfile(t) and os.path.getsize(t) == os.path.getsize(s):
        with open(s, 'rb') as a, open(t, 'rb') as b:
            if a.read() == b.read():
                continue
    os.makedirs(os.path.dirname(t), exist_ok=True)
    shutil.copy2(s, t)
print(f'select-sources: {len(wanted)} files of src/main/java in the build')
