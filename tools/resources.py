#!/usr/bin/env python3
"""Resource step of the build: pins every resource in src/main/res to the id the given R.java
files hold (a generated public.xml), packages the resources with aapt against Debian's
framework-res, and writes the test_config.properties through which Robolectric finds them.

Usage: resources.py <framework-res.apk>   (run from the project root, as the Maven build does)
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
MAIN = os.path.join(ROOT, 'src', 'main')
RES = os.path.join(MAIN, 'res')
TARGET = os.path.join(ROOT, 'target')
MERGED = os.path.join(TARGET, 'res')
R_FILES = ['src/main/java/com/jalrevan/R.java', 'src/main/java/com/valtevex/R.java']
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'attr': 'attr', 'drawable': 'drawable', 'plurals': 'plurals'}


def read_ids():
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(os.path.join(ROOT, path), encoding='utf-8'):
            m = re.search(r'class (\w+) \{', line)
            if m:
                kind = m.group(1)
            m = re.search(r'static final int (\w+) = (-?\d+);', line)
            if m and kind != 'styleable':
                ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def present():
    found, new_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
            if not name.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            new_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind == 'values':
                for el in ET.fromstring(text).iter():
                    if el.tag == 'item' and el.get('type'):
                        found.add((el.get('type'), el.get('name')))
                    elif el.tag in VALUE_TAGS and el.get('name') and not el.get('name').startswith('android:'):
                        found.add((VALUE_TAGS[el.tag], el.get('name').replace('.', '_')))
    return found, new_ids


def main():
    framework = sys.argv[1]
    ids = read_ids()
    found, new_ids = present()
    shutil.rmtree(MERGED, ignore_errors=True)
    shutil.copytree(RES, MERGED)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for name in sorted(new_ids - {n for k, n in found if k == 'id'}):
        lines.append(f'  <item type="id" name="{name}"/>')
    found |= {('id', n) for n in new_ids}
    for kind, name in sorted(found):
        if (kind, name) in ids:
            lines.append(f'  <public type="{kind}" name="{name}" id="0x{ids[(kind, name)]:08x}"/>')
    lines.append('</resources>')
    os.makedirs(os.path.join(MERGED, 'values'), exist_ok=True)
    with open(os.path.join(MERGED, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')
    apk = os.path.join(TARGET, 'app.ap_')
    assets = os.path.join(MAIN, 'assets')
    cmd = ['aapt', 'package', '-f', '-M', os.path.join(MAIN, 'AndroidManifest.xml'), '-S', MERGED,
           '-I', framework, '-F', apk] + (['-A', assets] if os.path.isdir(assets) else [])
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MAIN}/AndroidManifest.xml\n'
                f'android_resource_apk={apk}\n'
                f'android_merged_assets={assets}\n'
                'android_custom_package=com.jalrevan\n')


if __name__ == '__main__':
    main()
