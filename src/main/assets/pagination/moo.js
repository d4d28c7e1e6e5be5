/* Reflowable page: paging over the body's CSS columns (or scrolling), selection by touch, taps on links
 * and images, and the theme; results go back through the Android bridge. */
var moo = {
  calls: 0,
  vertical: function () { return getComputedStyle(document.body).webkitWritingMode.indexOf('vertical') === 0; },
  scrolling: function () { return window.mooOptions && mooOptions.modePaging === 'scroll'; },
  pageSize: function () { return moo.vertical() || moo.scrolling() ? window.innerHeight : window.innerWidth; },
  pageCount: function () {
    var total = moo.vertical() || moo.scrolling() ? document.body.scrollHeight : document.body.scrollWidth;
    return Math.max(1, Math.ceil(total / moo.pageSize()));
  },
  page: function () {
    var pos = moo.vertical() || moo.scrolling() ? window.scrollY : Math.abs(window.scrollX);
    return Math.round(pos / moo.pageSize());
  },
  goPage: function (p) {
    p = Math.max(0, Math.min(p, moo.pageCount() - 1));
    if (moo.vertical() || moo.scrolling()) window.scrollTo(0, p * moo.pageSize()); else window.scrollTo(p * moo.pageSize(), 0);
    var n = mooCFI.firstVisible(), el = n && n.parentNode;
    if (el && el.getAttribute && el.getAttribute('data-loc')) Android.getCurrentLoc(parseInt(el.getAttribute('data-loc'), 10));
    Android.getCurrentCFI(JSON.stringify(mooCFI.current()));
    Android.updatePageInfo(p + 1, moo.pageCount());
  },
  /* After a load: counts the pages, goes to the fragment of href if any, and tells the reader. */
  paginationManager: function (href) {
    var hash = String(href || '').split('#')[1], target = hash ? document.getElementById(hash) : null;
    Android.updatePageInfo(moo.page() + 1, moo.pageCount());
    Android.updateSpineInfo(moo.pageCount());
    if (target) moo.goPage(Math.floor((moo.vertical() ? target.offsetTop : target.offsetLeft) / moo.pageSize()));
    Android.webView1Done();
  },
  /* The document's writing mode: 0 horizontal, 1 vertical. */
  getLineDirection: function (href) {
    Android.checkNeedReload(moo.vertical() ? 1 : 0, JSON.stringify({ href: href }));
  },
  nextPage: function () { moo.goPage(moo.page() + 1); },
  prevPage: function () { moo.goPage(moo.page() - 1); },
  jumpByScroll: function (offset, flipDirection) {
    if (moo.vertical() || moo.scrolling()) window.scrollTo(0, offset); else window.scrollTo(flipDirection == 1 ? -offset : offset, 0);
  },
  /* Shows a stored location: its page, or in the scroll layout the reader scrolls there (CSS px). */
  getCFIPage: function (flipDirection, cfi) {
    var p = mooCFI.resolve(cfi);
    if (!p || !p.node) return;
    var r = document.createRange(); r.setStart(p.node, p.offset); r.collapse(true);
    var rect = r.getClientRects()[0] || (p.node.nodeType === 1 ? p.node : p.node.parentNode).getBoundingClientRect();
    var pos = moo.vertical() || moo.scrolling() ? rect.top + window.scrollY : rect.left + window.scrollX;
    if (moo.scrolling()) Android.scrollToPosition(Math.floor(pos), ++moo.calls); else moo.goPage(Math.floor(pos / moo.pageSize()));
  },
  caret: function (x, y) {
    if (document.caretRangeFromPoint) return document.caretRangeFromPoint(x, y);
    var p = document.caretPositionFromPoint(x, y), r = document.createRange();
    r.setStart(p.offsetNode, p.offset); return r;
  },
  selecting: false,
  startSelect: function () { moo.selecting = true; Android.isSelecting(true); },
  clearSelect: function () { window.getSelection().removeAllRanges(); moo.selecting = false; Android.isSelecting(false); Android.hasSelection(false); },
  /* Selects the word under the point. */
  selectHere: function (x, y) {
    var r = moo.caret(x, y);
    if (!r) return;
    var node = r.startContainer, s = r.startOffset, e = r.startOffset;
    if (node.nodeType === 3) {
      var t = node.nodeValue;
      if (/[\u3400-\u9fff]/.test(t.charAt(s))) e = s + 1;
      else { while (s > 0 && /\w/.test(t.charAt(s - 1))) s--; while (e < t.length && /\w/.test(t.charAt(e))) e++; }
      r.setStart(node, s); r.setEnd(node, Math.max(e, Math.min(s + 1, t.length)));
    }
    var sel = window.getSelection(); sel.removeAllRanges(); sel.addRange(r);
    Android.hasSelection(!sel.isCollapsed); moo.calcIndicatorPosition();
  },
  setStart: function (x, y) {
    var sel = window.getSelection(), c = moo.caret(x, y);
    if (!sel.rangeCount || !c) return;
    var r = sel.getRangeAt(0); r.setStart(c.startContainer, c.startOffset); sel.removeAllRanges(); sel.addRange(r);
    moo.calcIndicatorPosition();
  },
  setEnd: function (x, y) {
    var sel = window.getSelection(), c = moo.caret(x, y);
    if (!sel.rangeCount || !c) return;
    var r = sel.getRangeAt(0); r.setEnd(c.startContainer, c.startOffset); sel.removeAllRanges(); sel.addRange(r);
    moo.calcIndicatorPosition();
  },
  selectionStatus: function () { Android.isSelecting(moo.selecting); },
  hasSelection: function () { Android.hasSelection(!window.getSelection().isCollapsed); },
  rects: function () {
    var sel = window.getSelection();
    if (!sel.rangeCount) return [];
    return Array.prototype.slice.call(sel.getRangeAt(0).getClientRects());
  },
  box: function (r) { return r ? { left: r.left, top: r.top, right: r.right, bottom: r.bottom } : {}; },
  calcStartIndicatorPosition: function () { var r = moo.rects(); Android.updateIndicatorPosition(JSON.stringify(moo.box(r[0])), '{}'); },
  calcEndIndicatorPosition: function () { var r = moo.rects(); Android.updateIndicatorPosition('{}', JSON.stringify(moo.box(r[r.length - 1]))); },
  calcIndicatorPosition: function () {
    var r = moo.rects(); Android.updateIndicatorPosition(JSON.stringify(moo.box(r[0])), JSON.stringify(moo.box(r[r.length - 1])));
    if (r.length) Android.webShowTooltip(''); /* the selection popup, placed by these rects */
  },
  getSelectionToSearch: function (mode) { return JSON.stringify([window.getSelection().toString(), mode]); },
  /* A tap: a link (its href), a highlight (its id, for the highlight popup) or else plain text;
   * isTapped tells an image. */
  checkTouchedElement: function (x, y) {
    var el = document.elementFromPoint(x, y), a = el && el.closest ? el.closest('a') : null;
    var hl = el && el.closest ? el.closest('span.moo-highlight') : null;
    /* A note reference whose note is in this document opens the note in the footnote popup. */
    var note = a && /noteref/.test(a.getAttribute('epub:type') + a.getAttribute('role')) && a.hash ? document.getElementById(a.hash.slice(1)) : null;
    if (note) return Android.popupFootnote(note.innerHTML);
    Android.checkTouchedElementCallBack(!!el && /^(img|image)$/i.test(el.tagName), !!a, a ? a.href : '', x, y,
        null, hl ? hl.getAttribute('data-highlight-id') : null);
  },
  getImageSource: function (x, y) {
    var el = document.elementFromPoint(x, y);
    if (el && (el.tagName === 'IMG' || el.tagName === 'image')) Android.getImageSource(el.src || el.getAttribute('xlink:href') || el.getAttribute('href'));
  },
  setThemeFromAndroid: function (theme) { document.documentElement.setAttribute('data-moo-theme', theme); }
};
