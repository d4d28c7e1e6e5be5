/* Read-aloud: the page's text split into sentences; each sentence keeps its element (data-loc) and
 * text position so the reader can follow and mark the spoken one. */
var tts = {
  items: [],
  /* Splits the page's text into sentences and hands them to the reader with the spine and the
   * sentence to start from (the one holding the given CFI, else 0). */
  getTextArrayByChapter: function (xml, cfi, spineIndex) {
    tts.items = [];
    var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), n;
    while ((n = w.nextNode())) {
      var t = n.nodeValue, re = /[^。！？!?.；;\n]+[。！？!?.；;]*/g, m;
      while ((m = re.exec(t))) if (m[0].trim()) tts.items.push({ node: n, start: m.index, end: m.index + m[0].length, text: m[0].trim() });
    }
    var start = 0, p = cfi ? mooCFI.resolve(cfi) : null;
    if (p && p.node) for (var i = 0; i < tts.items.length; i++) {
      if (tts.items[i].node === p.node && tts.items[i].end > p.offset) { start = i; break; }
      if (p.node.contains && p.node.contains(tts.items[i].node)) { start = i; break; }
    }
    Android.TTSParserCallback(tts.items.map(function (s) { return s.text; }), spineIndex, start);
  },
  cfiOf: function (i, from, to) {
    var s = tts.items[i];
    if (!s) return JSON.stringify({});
    var a = s.start + (from || 0), b = to ? s.start + to : s.end;
    return JSON.stringify({ cfi: EPUBcfi.generateCharOffsetRangeComponent(s.node, a, s.node, Math.min(b, s.end), mooCFI.blacklist),
      parentcfi: mooCFI.fromNode(s.node.parentNode), text: s.text });
  },
  getCFIBySpeechIndex: function (index, callbackType, start, end) {
    Android.getCFIBySpeechIndexCallback(callbackType, tts.cfiOf(index, start, end));
  },
  getLocBySpeechIndex: function (index) {
    var s = tts.items[index], el = s && s.node.parentNode;
    Android.getLocBySpeechIndexCallback(String(el && el.getAttribute('data-loc') || 0));
  }
};
function drawTTSHighlight(index) {
  removeTTSHighlight(index);
  var s = tts.items[index];
  if (!s || !s.node.parentNode) return;
  var r = document.createRange(); r.setStart(s.node, s.start); r.setEnd(s.node, s.end);
  var span = document.createElement('span'); span.className = 'moo-tts'; r.surroundContents(span);
  s.span = span; s.node = span.firstChild; s.end -= s.start; s.start = 0;
}
function removeTTSHighlight(index) {
  var spans = document.querySelectorAll('span.moo-tts');
  for (var i = 0; i < spans.length; i++) {
    var sp = spans[i], parent = sp.parentNode;
    while (sp.firstChild) parent.insertBefore(sp.firstChild, sp);
    parent.removeChild(sp);
  }
}
