#!/usr/bin/env python3
"""Pins the resource ids that the code holds by number.

The id-holder classes (ViewIds, DrawableIds4, ResourceIds3, ...) keep each resource's id as a number;
the holder field's name is the resource's name. For every such field that the sources in the build
(src/main/java minus excluded-sources.txt) use, this writes
- src/main/res/values/ids.xml: the id-type ones, which need nothing but a name, and
- src/main/res/values/public.xml: a <public> line for each used one that src/main/res defines,
so that aapt gives it the number the code holds. Run it after adding resources.
"""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')
TYPES = {0x04: 'attr', 0x06: 'color', 0x07: 'dimen', 0x08: 'drawable', 0x09: 'id', 0x0c: 'layout',
         0x0f: 'mipmap', 0x12: 'string', 0x13: 'style'}
FIELD = re.compile(r'\b(\w+)\s*=\s*(2131\d{6}|0x7f[0-9a-fA-F]{6})\s*;')


def sources():
    excluded = set()
    path = os.path.join(ROOT, 'excluded-sources.txt')
    if os.path.exists(path):
        excluded = {l.strip() for l in open(path) if l.strip() and not l.startswith('#')}
    for dp, _, fs in os.walk(SRC):
        for f in fs:
            rel = os.path.relpath(os.path.join(dp, f), SRC)
            if f.endswith(('.java', '.kt')) and rel not in excluded:
                yield os.path.join(dp, f)


def main():
    texts = {p: open(p, encoding='utf-8', errors='replace').read() for p in sources()}
    holders = {}  # (class, field) -> id
    for p, s in texts.items():
        cls = os.path.basename(p).rsplit('.', 1)[0]
        for m in FIELD.finditer(s):
            holders[(cls, m.group(1))] = int(m.group(2), 0)
    by_class = {}
    for (cls, field), v in holders.items():
        by_class.setdefault(cls, {})[field] = v
    used = {}
    for p, s in texts.items():
        own = os.path.basename(p).rsplit('.', 1)[0]
        for cls, fields in by_class.items():
            if cls == own:
                refs = fields  # a holder's fields used inside itself (arrays of ids)
                if not re.search(r'=\s*new\s+int\[\]|\{\s*\w', s):
                    continue
            if cls not in s:
                continue
            for f in re.findall(r'\b' + cls + r'\.(\w+)', s):
                if f in fields:
                    used[(cls, f)] = fields[f]
            for f in re.findall(r'import\s+static\s+[\w.]*\b' + cls + r'\.(\w+)', s):
                if f in fields:
                    used[(cls, f)] = fields[f]
    defined = set()
    for dp, _, fs in os.walk(RES):
        folder = os.path.basename(dp)
        for f in fs:
            if f in ('public.xml', 'ids.xml'):
                continue
            t = folder.split('-')[0]
            if t != 'values':
                defined.add((t, f.rsplit('.', 1)[0].split('.')[0]))
                if f.endswith('.xml'):
                    for m in re.finditer(r'@\+id/(\w+)', open(os.path.join(dp, f), encoding='utf-8').read()):
                        defined.add(('id', m.group(1)))
            else:
                s = open(os.path.join(dp, f), encoding='utf-8').read()
                for m in re.finditer(r'<(string|color|dimen|style|attr|drawable|item|declare-styleable|string-array|integer|bool|array)\b([^>]*)>', s):
                    name = re.search(r'\bname="([^"]+)"', m.group(2))
                    if not name:
                        continue
                    t = m.group(1)
                    if t == 'item':
                        tt = re.search(r'\btype="(\w+)"', m.group(2))
                        if not tt:
                            continue
                        t = tt.group(1)
                    t = {'string-array': 'array'}.get(t, t)
                    defined.add((t, name.group(1)))
    pins, ids = {}, set()
    clash = []
    for (cls, field), v in sorted(used.items()):
        t = TYPES.get((v >> 16) & 0xff)
        if not t:
            sys.stderr.write('unknown type for %s.%s = 0x%08x\n' % (cls, field, v))
            continue
        key = (t, field)
        if key in pins and pins[key] != v:
            clash.append('%s/%s: 0x%08x and 0x%08x' % (t, field, pins[key], v))
            continue
        if t == 'id':
            ids.add(field)
        if t == 'id' or key in defined:
            pins[key] = v
    taken = {}
    for key, v in sorted(pins.items(), key=lambda kv: kv[1]):
        if v in taken:
            clash.append('0x%08x is %s/%s and %s/%s' % (v, taken[v][0], taken[v][1], key[0], key[1]))
        taken[v] = key
    with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin.py: the view ids that the'
                ' holder classes name. -->\n<resources>\n')
        for name in sorted(ids):
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')
    with open(os.path.join(RES, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin.py: the ids that the code'
                ' holds by number. -->\n<resources>\n')
        for (t, name), v in sorted(pins.items(), key=lambda kv: kv[1]):
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, v))
        f.write('</resources>\n')
    for c in clash:
        sys.stderr.write('clash: %s\n' % c)
    missing = sorted('%s/%s' % (TYPES[(v >> 16) & 0xff], f) for (c, f), v in used.items()
                     if TYPES.get((v >> 16) & 0xff) not in (None, 'id') and (TYPES[(v >> 16) & 0xff], f) not in defined)
    print('pinned %d (%d ids); used but not defined: %d' % (len(pins), len(ids), len(missing)))
    if '-v' in sys.argv:
        print('\n'.join(missing))


if __name__ == '__main__':
    main()
