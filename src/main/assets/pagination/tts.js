/* Read-aloud: the page's text blocks (elements holding text directly). The reader splits each block
 * into sentences, asks for the CFI of a sentence's characters, marks it, and follows its data-loc. */
var tts = {
  blocks: [],
  collect: function () {
    var out = [], w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), n;
    while ((n = w.nextNode())) {
      if (!n.nodeValue.trim()) continue;
      var el = n.parentNode;
      while (el !== document.body && getComputedStyle(el).display.indexOf('inline') === 0) el = el.parentNode;
      if (out.indexOf(el) < 0) out.push(el);
    }
    return out;
  },
  /* The text node and offset at a character position of block i. */
  point: function (i, pos) {
    var w = document.createTreeWalker(tts.blocks[i], NodeFilter.SHOW_TEXT, null, false), n, last = null;
    while ((n = w.nextNode())) {
      if (pos <= n.length) return { node: n, offset: pos };
      pos -= n.length; last = n;
    }
    return last ? { node: last, offset: last.length } : null;
  },
  /* Hands the blocks' texts to the reader with the block and character position of the given CFI. */
  getTextArrayByChapter: function (xml, cfi, mode) {
    tts.blocks = tts.collect();
    var start = 0, chars = 0, p = cfi ? mooCFI.resolve(cfi) : null;
    if (p && p.node) for (var i = 0; i < tts.blocks.length; i++) {
      if (!tts.blocks[i].contains(p.node)) continue;
      start = i;
      if (p.node.nodeType === 3) {
        var r = document.createRange(); r.setStart(tts.blocks[i], 0); r.setEnd(p.node, p.offset);
        chars = r.toString().length;
      }
      break;
    }
    Android.TTSParserCallback(tts.blocks.map(function (b) { return b.textContent; }), start, chars);
  },
  /* The CFI of characters start..end of block index. */
  getCFIBySpeechIndex: function (index, callbackType, start, end) {
    var a = tts.point(index, start), b = tts.point(index, end);
    if (!a || !b) return;
    Android.getCFIBySpeechIndexCallback(callbackType,
        EPUBcfi.generateCharOffsetRangeComponent(a.node, a.offset, b.node, b.offset, mooCFI.blacklist));
  },
  getLocBySpeechIndex: function (index) {
    var el = tts.blocks[index];
    Android.getLocBySpeechIndexCallback(String(el && el.getAttribute('data-loc') || 0));
  }
};
/* Marks the spoken range ([{id, cfi, color, style}]) and removes it by id. */
function drawTTSHighlight(list) {
  (list || []).forEach(function (h) {
    removeTTSHighlight(h.id);
    var r = mooRangeOf(h.cfi);
    if (r) mooWrapRange(r, h.id, h.color, h.style, 'moo-tts');
  });
}
function removeTTSHighlight(id) {
  var spans = document.querySelectorAll('span.moo-tts[data-highlight-id="' + id + '"]');
  for (var i = 0; i < spans.length; i++) {
    var s = spans[i], parent = s.parentNode;
    while (s.firstChild) parent.insertBefore(s.firstChild, s);
    parent.removeChild(s); parent.normalize();
  }
}
