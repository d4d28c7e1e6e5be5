/* Locations in a reflowable page as content-document CFIs ("/4/2/1:3", readium-cfi-js); the reader
 * prefixes them with the spine step ("/2/6!/4/2/1:3"). */
var mooCFI = {
  blacklist: ['moo-highlight', 'moo-tts', 'moo-search'],
  inner: function (cfi) {
    cfi = String(cfi || '').replace(/^epubcfi\(|\)$/g, '');
    var i = cfi.indexOf('!');
    return i >= 0 ? cfi.substring(i + 1) : cfi;
  },
  fromNode: function (node, offset) {
    if (node.nodeType === 3) return EPUBcfi.generateCharacterOffsetCFIComponent(node, offset || 0, mooCFI.blacklist);
    return EPUBcfi.generateElementCFIComponent(node, mooCFI.blacklist);
  },
  /* {node, offset} for a CFI; an element CFI gives its first text node, offset 0. */
  resolve: function (cfi) {
    var inner = mooCFI.inner(cfi);
    try {
      if (inner.indexOf(':') >= 0) {
        var t = EPUBcfi.getTextTerminusInfoWithPartialCFI('epubcfi(' + inner + ')', document, mooCFI.blacklist);
        return { node: t.textNode, offset: t.textOffset };
      }
      var el = EPUBcfi.getTargetElementWithPartialCFI('epubcfi(' + inner + ')', document, mooCFI.blacklist)[0];
      return { node: el, offset: 0 };
    } catch (e) { return null; }
  },
  /* The first text position visible on the current page. */
  firstVisible: function () {
    var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), n;
    while ((n = w.nextNode())) {
      if (!n.nodeValue.trim()) continue;
      var r = document.createRange(); r.selectNodeContents(n);
      var rect = r.getBoundingClientRect();
      if (rect.right > 0 && rect.bottom > 0 && rect.left < window.innerWidth && rect.top < window.innerHeight) return n;
    }
    return null;
  },
  current: function () {
    var n = mooCFI.firstVisible();
    if (!n) return { cfi: '/4', parentcfi: '/4', text: '' };
    return { cfi: mooCFI.fromNode(n, 0), parentcfi: mooCFI.fromNode(n.parentNode), text: n.nodeValue.trim().substring(0, 50) };
  },
  GetBookmarkCFI: function () { return JSON.stringify(mooCFI.current()); },
  supportFn: {
    /* Marks each occurrence of a search keyword on the page in the given colour. */
    _highlightKeyword: function (keyword, hex) {
      if (!keyword) return;
      var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), n, hits = [];
      while ((n = w.nextNode())) if (n.nodeValue.indexOf(keyword) >= 0) hits.push(n);
      hits.forEach(function (node) {
        var i;
        while ((i = node.nodeValue.indexOf(keyword)) >= 0) {
          var r = document.createRange(); r.setStart(node, i); r.setEnd(node, i + keyword.length);
          var span = document.createElement('span'); span.className = 'moo-search'; if (hex) span.style.backgroundColor = hex;
          r.surroundContents(span); node = span.nextSibling; if (!node || node.nodeType !== 3) break;
        }
      });
    }
  }
};
