#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that every resource in src/main/res
keeps the id that the hand-written R.java gives it. With --check, only fails when they are stale."""
import os, re, sys
ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R = os.path.join(ROOT, 'src/main/java/cn/ixtanix/ticketbusiness/R.java')

def r_values():
    vals, index, cls = {}, {}, None
    for line in open(R, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and cls != 'styleable':
            vals[(cls, m.group(1))] = int(m.group(2), 0)
        elif m:
            index[m.group(1)] = int(m.group(2), 0)
    # an attr that only a styleable names takes its id from the styleable's array
    text = open(R, encoding='utf-8').read()
    for name, ids in re.findall(r'int\[\] (\w+) = \{([^}]*)\}', text):
        ids = [int(i, 0) for i in re.findall(r'0x[0-9a-fA-F]+|\d+', ids)]
        for field, i in index.items():
            if field.startswith(name + '_') and i < len(ids) and ids[i] >= 0x7f000000:
                vals.setdefault(('attr', field[len(name) + 1:]), ids[i])
    return vals

def defined():
    names, ids = set(), set()
    for d in sorted(os.listdir(RES)):
        typ = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, f)
            if typ != 'values':
                names.add((typ, f.split('.')[0]))
            elif f not in ('public.xml', 'ids.xml'):
                text = open(path, encoding='utf-8').read()
                for tag, name in re.findall(r'<(string|color|dimen|bool|integer|style|attr|declare-styleable|string-array|integer-array|array|item)\b[^>]*?name="([^"]+)"', text):
                    if tag == 'declare-styleable':
                        continue
                    if tag == 'item':
                        t = re.search(r'<item\b[^>]*name="%s"[^>]*type="(\w+)"' % re.escape(name), text)
                        if not t:
                            continue
                        tag = t.group(1)
                    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    names.add((tag, name.replace('.', '_')))
            if typ in ('layout', 'menu'):
                ids.update(re.findall(r'@\+?id/(\w+)', open(path, encoding='utf-8').read()))
    for i in ids:
        names.add(('id', i))
    return names

def main():
    vals, names = r_values(), defined()
    style_names = {}
    for d in os.listdir(RES):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(RES, d)):
                for n in re.findall(r'<style\b[^>]*name="([^"]+)"', open(os.path.join(RES, d, f), encoding='utf-8').read()):
                    style_names[n.replace('.', '_')] = n
    out, idnames = [], []
    for typ, name in sorted(names):
        if (typ, name) not in vals:
            continue
        real = style_names.get(name, name) if typ == 'style' else name
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (typ, real, vals[(typ, name)]))
        if typ == 'id':
            idnames.append('    <item type="id" name="%s" />' % name)
    public = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(out) + '\n</resources>\n'
    idsx = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(idnames) + '\n</resources>\n'
    files = {os.path.join(RES, 'values/public.xml'): public, os.path.join(RES, 'values/ids.xml'): idsx}
    stale = [p for p, t in files.items() if not os.path.exists(p) or open(p, encoding='utf-8').read() != t]
    if '--check' in sys.argv:
        if stale:
            sys.exit('stale, run .ci/pin-resources.py: ' + ', '.join(stale))
        return
    for p in stale:
        open(p, 'w', encoding='utf-8').write(files[p])

main()
