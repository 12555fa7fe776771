#!/usr/bin/env python3
"""Copies a Kotlin compiler plug-in jar built for kotlin-compiler-embeddable (IntelliJ classes under
org.jetbrains.kotlin.com.intellij) so that it runs in kotlin-maven-plugin, whose kotlin-compiler keeps
them under com.intellij: every class file's constant pool and every text file are rewritten.
usage: unshade-plugin.py IN_JAR OUT_JAR"""
import struct, sys, zipfile

OLD, NEW = b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/'
OLD_DOT, NEW_DOT = b'org.jetbrains.kotlin.com.intellij.', b'com.intellij.'

def fix(b):
    return b.replace(OLD, NEW).replace(OLD_DOT, NEW_DOT)

def rewrite_class(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = fix(data[i + 3:i + 3 + length])
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + sizes[tag]])
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)

with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        if item.filename.endswith('.class'):
            data = rewrite_class(data)
        elif not item.is_dir():
            data = fix(data)
        dst.writestr(item.filename, data)
