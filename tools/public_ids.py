#!/usr/bin/env python3
"""Declares layout/menu ids in res/values/ids.xml and pins every resource whose name the first commit's
R.java holds to that id in res/values/public.xml (aapt 1 then keeps those numeric ids). Anims stay
unpinned: their type was 0x01 there, and aapt 1 gives type 0x01 to attr, which the libraries define."""
import os, re, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
RES = 'src/main/res'
r = {}
cur = None
for line in open('src/main/java/com/garnovex/totalStationServer/R.java'):
    m = re.search(r'static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable': r[(cur, m.group(1))] = m.group(2)
have = set()
ids = set()
for f in glob.glob(RES + '/*/*'):
    d = os.path.basename(os.path.dirname(f)); typ = d.split('-')[0]
    if typ == 'values':
        if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
        s = open(f, encoding='utf-8').read()
        for tag, name in re.findall(r'<(string-array|string|style|dimen|color|integer|bool|array|plurals|attr|declare-styleable)\s[^>]*?name="([^"]+)"', s):
            t = {'string-array': 'array', 'declare-styleable': None}.get(tag, tag)
            if t: have.add((t, name))
        for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', s) + [(b, a) for a, b in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', s)]:
            have.add((t, name))
    else:
        have.add((typ, os.path.splitext(os.path.basename(f))[0].split('.')[0]))
        if f.endswith('.xml'):
            s = open(f, encoding='utf-8').read()
            ids.update(re.findall(r'@\+id/(\w+)', s))
            t = s.replace('@+id/', '@id/')
            if t != s: open(f, 'w', encoding='utf-8').write(t)
        if typ in ('layout', 'menu', 'xml', 'drawable', 'anim'):
            ids.update(re.findall(r'@id/(\w+)', open(f, encoding='utf-8').read()) if f.endswith('.xml') else [])
ids |= {n for t, n in have if t == 'id'}
with open(RES + '/values/ids.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(ids - {n for t, n in have if t == 'id'}):
        o.write('    <item type="id" name="%s"/>\n' % n)
    o.write('</resources>\n')
have |= {('id', n) for n in ids}
with open(RES + '/values/public.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n) in sorted(have):
        if t != 'anim' and (t, n.replace('.', '_')) in r:
            o.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, r[(t, n.replace('.', '_'))]))
    o.write('</resources>\n')
print(len(have), 'resources,', sum(1 for t, n in have if t != 'anim' and (t, n.replace('.', '_')) in r), 'pinned')
