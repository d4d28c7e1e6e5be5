#!/usr/bin/env bash
# Builds target/assets: src/main/assets plus what is not committed -- jquery 1.11.1 and readium-cfi-js
# from the npm registry (tarballs kept in ~/.cache/mooreader-npm, so later builds run offline), the
# fonts copied from Debian's fonts-droid-fallback, fonts-dejavu-core and fonts-font-awesome (the rating
# stars' \uf005 and \uf006) under the names the code opens,
# a silent empty.mp3 and data/dictionary.db made from build-tools/assets/dictionary.sql.
# Then checks that every script parses (node --check).
set -euo pipefail
B="$1"; A="$B/target/assets"; C="${HOME}/.cache/mooreader-npm"
rm -rf "$A"; mkdir -p "$A" "$C"; cp -r "$B/src/main/assets/." "$A/"
fetch() { [ -f "$C/$2" ] || (cd "$C" && npm pack --silent "$1" >/dev/null); tar xzf "$C/$2" -C "$T" "$3"; }
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
fetch jquery@1.11.1 jquery-1.11.1.tgz package/dist/jquery.min.js
fetch readium-cfi-js@1.0.0-alpha.1 readium-cfi-js-1.0.0-alpha.1.tgz package/dist/readium-cfi.umd.js
cp "$T/package/dist/jquery.min.js" "$A/pagination/jquery-1.11.1.min.js"
cp "$T/package/dist/readium-cfi.umd.js" "$A/pagination/readium-cfi-js_all.js"
CJK=/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf; SYM=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
ICONS=/usr/share/fonts/truetype/font-awesome/fontawesome-webfont.ttf
mkdir -p "$A/fonts/Iansui" "$A/fonts/BpmfIansui"
for f in DFQingGothicTC1-W5.ttf DFMingStd-W5.ttf DFKaiShuStd-W5.ttf DFFangSongStd-W6.otf SourceHanSerifTW-Medium.otf \
  Iansui/Iansui-Regular.ttf BpmfIansui/BpmfIansui-Regular.ttf; do cp "$CJK" "$A/fonts/$f"; done
cp "$ICONS" "$A/fonts/bratatro.ttf"; cp "$SYM" "$A/fonts/rm-app-icon.ttf"
# Ten silent MPEG-1 layer III frames (32 kbit/s, 44.1 kHz, mono; 104 bytes each, zero side info).
python3 -c "import sys; sys.stdout.buffer.write((b'\xff\xfb\x10\xc0' + bytes(100)) * 10)" > "$A/empty.mp3"
mkdir -p "$A/data"; rm -f "$A/data/dictionary.db"
python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[1]); c.executescript(open(sys.argv[2],encoding='utf-8').read()); c.commit()" \
  "$A/data/dictionary.db" "$B/build-tools/assets/dictionary.sql"
for s in "$A"/pagination/*.js; do node --check "$s"; done
