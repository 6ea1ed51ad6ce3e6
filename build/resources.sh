#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), makes their
# resources readable by Debian's aapt v1, and links them with the app's resources into
# target/resources.ap_ (read by Robolectric) and the libraries' R.java files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; OUT=$T/aar; GEN=$T/generated-sources/r; AP=$T/resources.ap_
FW=/usr/share/android-framework-res/framework-res.apk
if [ -f "$AP" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars -newer "$AP" -print -quit)" ]; then
  exit 0
fi
mkdir -p "$OUT" "$T/classes" "$GEN"; rm -f "$OUT"/*.R.txt
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d=$OUT/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$p"); cat "$d/R.txt" >> "$T/aar/$p.R.txt"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
# aapt v1 rejects some values that aapt2 accepts (see BUILD.md).
python3 - "$OUT" <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<attr name="android:lStar"\s*/>', '', t)
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"[^>]*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)
    t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, t, flags=re.S)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$AP"
# The committed R.java is the app's; aapt's copy of it is not compiled.
rm -f "$GEN/kr/co/solnelio/app/R.java"
# Each library's R keeps only the fields its R.txt names (aapt writes every field for every package).
python3 - "$GEN" "$OUT" <<'PY'
import glob, re, sys
gen, out = sys.argv[1], sys.argv[2]
for txt in glob.glob(out + '/*.R.txt'):
    pkg = txt[len(out) + 1:-len('.R.txt')]
    names = {tuple(l.split()[1:3]) for l in open(txt) if l.strip()}
    path = f"{gen}/{pkg.replace('.', '/')}/R.java"
    src = re.sub(r'/\*.*?\*/', '', open(path).read(), flags=re.S)
    body = [f'package {pkg};\n\npublic final class R {{\n']
    for cls, block in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
        have = {m.group(1): st.strip() for st in block.split(';')
                if (m := re.search(r'public static final int(?:\[\])? (\w+)\s*=', st))}
        keep = [st for n, st in have.items() if (cls, n) in names]
        # An attribute aapt v1 does not know (android:lStar, dropped above) reads its app twin.
        keep += [f'public static final int {n}={n.replace("_android_", "_")}' for c, n in sorted(names)
                 if c == cls and n not in have and n.replace('_android_', '_') in have]
        body.append(f'    public static final class {cls} {{\n' + ''.join(f'        {k};\n' for k in keep) + '    }\n')
    open(path, 'w').write(''.join(body) + '}\n')
PY
