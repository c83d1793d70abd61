#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that src/main/res defines, at the id that the
first commit's R tables (src/main/ids) give it. Entries of names that no table holds (ids that the
code uses only as numbers) are kept from the file as it is."""
import glob, os, re
import xml.etree.ElementTree as ET

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(base, "src/main/res")
out = os.path.join(res, "values/public.xml")

ids = {}
for f in glob.glob(os.path.join(base, "src/main/ids/ru/velvevo/dr/tariff/R*.java")):
    top = os.path.basename(f)[:-5]
    kind = top.split("$")[1] if "$" in top else None
    for line in open(f, encoding="utf-8"):
        m = re.match(r"\s*public static (?:final )?class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(res, d)):
        path = os.path.join(res, d, f)
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
        if f.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            if kind == "values" and f != "public.xml":
                for e in ET.fromstring(text):
                    t = {"string-array": "array", "integer-array": "array", "item": e.get("type")}.get(e.tag, e.tag)
                    if e.get("name") and t != "declare-styleable":
                        defined.add((t, e.get("name")))
                    for a in e.iter("attr"):
                        if a.get("name") and not a.get("name").startswith("android:"):
                            defined.add(("attr", a.get("name")))

kept = {}
if os.path.exists(out):
    for e in ET.parse(out).getroot():
        if (e.get("type"), e.get("name")) not in ids:
            kept[(e.get("type"), e.get("name"))] = int(e.get("id"), 0)
pinned = {k: v for k, v in ids.items() if k in defined}
pinned.update(kept)
with open(out, "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by build/public_ids.py -->\n<resources>\n')
    for (kind, name), v in sorted(pinned.items(), key=lambda kv: kv[1]):
        f.write(f'    <public type="{kind}" name="{name}" id="0x{v:08x}" />\n')
    f.write("</resources>\n")
