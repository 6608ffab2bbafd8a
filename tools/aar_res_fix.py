# Prepares unpacked AAR resources for Debian's aapt 1: declares the ids their layouts create, so
# that forward @id references resolve; drops repeated <attr> entries inside a styleable and the
# format that a styleable gives to a framework attribute.
import glob, re, os, sys
import xml.etree.ElementTree as ET
for res in glob.glob(sys.argv[1] + '/*/res'):
    ids = set()
    for f in glob.glob(res + '/layout*/*.xml'):
        ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
    if ids:
        os.makedirs(res + '/values', exist_ok=True)
        with open(res + '/values/zz_layout_ids.xml', 'w') as o:
            o.write('<resources>' + ''.join('<item type="id" name="%s"/>' % i for i in sorted(ids)) + '</resources>')
    for f in glob.glob(res + '/values*/*.xml'):
        if '<declare-styleable' not in open(f, encoding='utf-8').read():
            continue
        tree = ET.parse(f)
        changed = False
        for st in tree.getroot().iter('declare-styleable'):
            seen = set()
            for a in list(st.findall('attr')):
                if a.get('name') in seen:
                    st.remove(a); changed = True
                elif a.get('name').startswith('android:') and 'format' in a.attrib:
                    del a.attrib['format']; changed = True
                seen.add(a.get('name'))
        if changed:
            tree.write(f, encoding='utf-8', xml_declaration=True)
