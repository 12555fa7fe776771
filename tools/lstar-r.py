#!/usr/bin/env python3
"""lstar-r.py GEN_DIR LSTAR_FILES... : android:lStar (API 31) is left out of the libraries' styleables
for Debian's API 29 framework-res.apk; the compiled library code still reads Styleable_android_lStar.
Robolectric's framework (SDK 35) has the attribute, so put it back into every generated R.java:
into each listed styleable's array, in id order, with the index fields after it moved up by one."""
import os, re, sys
LSTAR = 0x01010647  # android.R.attr.lStar
gen, lists = sys.argv[1], sys.argv[2:]
names = set()
for f in lists:
    names |= set(open(f).read().split())
for d, _, fs in os.walk(gen):
    for n in fs:
        if n != 'R.java': continue
        p = os.path.join(d, n)
        s = open(p).read()
        for st in names:
            m = re.search(r'(public static final int\[\] %s=\{)([^}]*)(\};)' % st, s)
            if not m or '%s_android_lStar=' % st in s: continue
            ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
            at = sum(1 for i in ids if i < LSTAR)
            ids.insert(at, LSTAR)
            s = s[:m.start(2)] + '\n      ' + ', '.join('0x%08x' % i for i in ids) + '\n    ' + s[m.end(2):]
            def bump(f):
                v = int(f.group(2))
                return '%s%d;' % (f.group(1), v + 1 if v >= at else v)
            s = re.sub(r'(public static final int %s_\w+=)(\d+);' % st, bump, s)
            s = s.replace('    public static final int[] %s={' % st,
                          '    public static final int %s_android_lStar=%d;\n    public static final int[] %s={' % (st, at, st), 1)
        open(p, 'w').write(s)
