#!/usr/bin/env python3
"""Points the classes of a library AAR built on the Android support library at the AndroidX classes
this build has (what Jetifier does for the few classes such libraries use here): every class file's
constant pool is rewritten in place. A jar is done once (a .jetified mark beside it).
usage: jetify-aar.py CLASSES_JAR..."""
import os, struct, sys, zipfile

MAP = [
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def fix(b):
    for old, new in MAP:
        b = b.replace(old, new)
    return b

def rewrite_class(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = fix(data[i + 3:i + 3 + length])
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)

for jar in sys.argv[1:]:
    mark = jar + '.jetified'
    if os.path.exists(mark) and os.path.getmtime(mark) >= os.path.getmtime(jar):
        continue
    with zipfile.ZipFile(jar) as src:
        entries = [(item, src.read(item.filename)) for item in src.infolist()]
    if any(item.filename.endswith('.class') and any(old in data for old, _ in MAP) for item, data in entries):
        tmp = jar + '.tmp'
        with zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as dst:
            for item, data in entries:
                dst.writestr(item, rewrite_class(data) if item.filename.endswith('.class') else data)
        os.replace(tmp, jar)
    open(mark, 'w').close()
