/* Highlights on a reflowable page: each is a range CFI ("/4/2,/1:3,/1:10", the reader adds the spine
 * step) drawn as spans carrying the highlight id. */
function mooRangeOf(cfi) {
  var inner = mooCFI.inner(cfi);
  try {
    if (inner.indexOf(',') < 0) {
      var p = mooCFI.resolve(inner), r0 = document.createRange();
      r0.setStart(p.node, p.offset); r0.setEnd(p.node, p.node.nodeType === 3 ? p.node.length : p.node.childNodes.length);
      return r0;
    }
    var t = EPUBcfi.getRangeTargetElements('epubcfi(/6/2!' + inner + ')', document, mooCFI.blacklist);
    var r = document.createRange();
    r.setStart(t.startElement, t.startOffset); r.setEnd(t.endElement, t.endOffset);
    return r;
  } catch (e) { return null; }
}
/* Wraps each text piece of the range in a span of the highlight's class, id and colour. */
function mooWrapRange(range, id, color, style, cls) {
  var nodes = [], w = document.createTreeWalker(range.commonAncestorContainer.nodeType === 3 ? range.commonAncestorContainer.parentNode : range.commonAncestorContainer, NodeFilter.SHOW_TEXT, null, false), n;
  while ((n = w.nextNode())) if (range.intersectsNode(n) && n.nodeValue.length) nodes.push(n);
  nodes.forEach(function (node) {
    var r = document.createRange();
    r.setStart(node, node === range.startContainer ? range.startOffset : 0);
    r.setEnd(node, node === range.endContainer ? range.endOffset : node.length);
    if (r.collapsed) return;
    var span = document.createElement('span');
    span.className = cls || 'moo-highlight'; span.setAttribute('data-highlight-id', id);
    if (style === 'underline' || style === 1 || style === '1') span.style.borderBottom = '2px solid ' + color;
    else span.style.backgroundColor = color;
    r.surroundContents(span);
  });
}
function drawSingleHighlight(list) {
  (list || []).forEach(function (h) {
    removeHighlights([h]);
    var r = mooRangeOf(h.cfi);
    if (r) mooWrapRange(r, h.id, h.color, h.style);
  });
}
function drawHighlights(list) { drawSingleHighlight(list); }
function removeHighlights(list) {
  (list || []).forEach(function (h) {
    var id = typeof h === 'object' ? h.id : h;
    var spans = document.querySelectorAll('span.moo-highlight[data-highlight-id="' + id + '"]');
    for (var i = 0; i < spans.length; i++) {
      var s = spans[i], parent = s.parentNode;
      while (s.firstChild) parent.insertBefore(s.firstChild, s);
      parent.removeChild(s); parent.normalize();
    }
  });
}
/* Highlights the current selection; returns {cfi, id, mid (the marked text), color} for Android.makeHighLightCallBack. */
function makeHighlight(opt) {
  var sel = window.getSelection();
  if (!sel.rangeCount || sel.isCollapsed) return '{}';
  var range = sel.getRangeAt(0);
  var cfi = EPUBcfi.generateCharOffsetRangeComponent(range.startContainer, range.startOffset,
      range.endContainer, range.endOffset, mooCFI.blacklist);
  var id = opt.id || ('h' + Date.now()), text = range.toString();
  mooWrapRange(range, id, opt.color, opt.style);
  sel.removeAllRanges();
  return JSON.stringify({ cfi: cfi, id: String(id), mid: text, color: opt.colorCode || opt.color });
}
