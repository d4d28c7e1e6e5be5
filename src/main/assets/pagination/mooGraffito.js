/* Scribbles on fixed-layout pages: the painter pages draw strokes on SVG boards (one board, or a left
 * and a right one) and export them as base64 SVG; the reader's pages show stored boards. */
var penConfig = { _c: 'rgba(0,0,0,1)', width: 3, eraser: false,
  get color() { return this._c; }, set color(v) { this._c = v; this.eraser = false; } };
var SVG_NS = 'http://www.w3.org/2000/svg';
var MooGraffitoHelper = {
  loadBase64SVGXMLToSVGElement: function (b64) {
    var text = b64 ? decodeURIComponent(escape(atob(b64))) : '<svg xmlns="' + SVG_NS + '"></svg>';
    var svg = new DOMParser().parseFromString(text, 'image/svg+xml').documentElement;
    svg = document.importNode(svg, true);
    svg.style.position = 'absolute'; svg.style.transformOrigin = '0 0';
    return svg;
  },
  createBoardInfoByBase64String: function (b64) {
    return { id: null, element: MooGraffitoHelper.loadBase64SVGXMLToSVGElement(b64), left: 0, top: 0, ratio: 1 };
  }
};
var MooGraffitoTool = {
  drawBoardInfo: { id: 'drawBoard', left: { id: 'drawBoardLeft' }, right: { id: 'drawBoardRight' } },
  history: [], modified: false,
  boards: function () {
    var b = this.drawBoardInfo;
    return b.left && b.left.element ? [b.left, b.right] : [b];
  },
  place: function (info, left, top, ratio) {
    info.left = left; info.top = top; info.ratio = ratio;
    var el = info.element;
    if (!el) return;
    el.style.left = left + 'px'; el.style.top = top + 'px'; el.style.transform = 'scale(' + ratio + ')';
    if (info.id) el.id = info.id;
  },
  resetOneColumnDrawer: function (left, top, ratio) { this.place(this.drawBoardInfo, left, top, ratio); },
  resetTwoColumnsDrawer: function (ll, lt, lr, rl, rt, rr) {
    this.place(this.drawBoardInfo.left, ll, lt, lr); this.place(this.drawBoardInfo.right, rl, rt, rr);
  },
  updateAll: function () {
    var frame = document.getElementById('fixed-book-frame') || document.body;
    this.boards().forEach(function (info) {
      if (!info || !info.element) return;
      var old = info.id ? document.getElementById(info.id) : null;
      if (old && old !== info.element) old.parentNode.removeChild(old);
      if (info.id) info.element.id = info.id;
      if (!info.element.parentNode) frame.appendChild(info.element);
    });
  },
  /* A stroke in page pixels: it goes to the board under its first point. */
  addNewPathByPointList: function (points) {
    if (!points || !points.length) return;
    var boards = this.boards(), info = boards[0];
    if (boards.length === 2 && points[0].x >= boards[1].left) info = boards[1];
    var r = info.ratio || 1, d = '';
    points.forEach(function (p, i) { d += (i ? 'L' : 'M') + ((p.x - info.left) / r) + ' ' + ((p.y - info.top) / r); });
    var svg = info.element || document.getElementById(info.id);
    if (penConfig.eraser) {
      var paths = svg.getElementsByTagName('path'), hit = [];
      for (var i = 0; i < paths.length; i++) {
        var bb = paths[i].getBBox(), x = (points[0].x - info.left) / r, y = (points[0].y - info.top) / r;
        if (x >= bb.x - 5 && x <= bb.x + bb.width + 5 && y >= bb.y - 5 && y <= bb.y + bb.height + 5) hit.push(paths[i]);
      }
      hit.forEach(function (p) { svg.removeChild(p); });
      if (hit.length) { this.history.push({ removed: hit, svg: svg }); this.modified = true; }
      return;
    }
    var path = document.createElementNS(SVG_NS, 'path');
    path.setAttribute('d', d); path.setAttribute('fill', 'none'); path.setAttribute('stroke', penConfig.color);
    path.setAttribute('stroke-width', penConfig.width); path.setAttribute('stroke-linecap', 'round');
    svg.appendChild(path);
    this.history.push({ added: path, svg: svg }); this.modified = true;
  },
  undoAction: function () {
    var h = this.history.pop();
    if (!h) return;
    if (h.added) h.svg.removeChild(h.added); else h.removed.forEach(function (p) { h.svg.appendChild(p); });
    this.modified = true;
  },
  clearBoard: function () {
    var self = this;
    this.boards().forEach(function (info) {
      var svg = info.element || document.getElementById(info.id);
      if (!svg) return;
      var paths = Array.prototype.slice.call(svg.getElementsByTagName('path'));
      paths.forEach(function (p) { svg.removeChild(p); });
      if (paths.length) self.history.push({ removed: paths, svg: svg });
    });
    this.modified = true;
  },
  setEraserMode: function () { penConfig.eraser = true; },
  isGraffitoModified: function () { painter.confirmOrQuitPainter(this.modified); },
  exportToSVGElementBase64Results: function () {
    return this.boards().map(function (info) {
      var svg = info.element || document.getElementById(info.id);
      var text = new XMLSerializer().serializeToString(svg);
      return { id: info.id, base64String: btoa(unescape(encodeURIComponent(text))) };
    });
  }
};
/* Painter pages: the boards' natural sizes, scales and stored SVGs (base64, '' for none). */
function initCenterPainter(width, height, scale, data) {
  var info = MooGraffitoHelper.createBoardInfoByBase64String(data);
  info.id = 'drawBoard';
  var old = document.getElementById('drawBoard');
  if (old) old.parentNode.removeChild(old);
  info.element.setAttribute('viewBox', '0 0 ' + width + ' ' + height);
  info.element.style.width = width + 'px'; info.element.style.height = height + 'px';
  MooGraffitoTool.drawBoardInfo = info; MooGraffitoTool.history = []; MooGraffitoTool.modified = false;
  MooGraffitoTool.resetOneColumnDrawer(0, 0, scale); MooGraffitoTool.updateAll();
  painter.initializeWebViewScale();
}
function initPainter(lw, lh, rw, rh, ls, rs, leftData, rightData) {
  var sides = [['drawBoardLeft', lw, lh, leftData], ['drawBoardRight', rw, rh, rightData]].map(function (s) {
    var info = MooGraffitoHelper.createBoardInfoByBase64String(s[3]);
    info.id = s[0];
    var old = document.getElementById(s[0]);
    if (old) old.parentNode.removeChild(old);
    info.element.setAttribute('viewBox', '0 0 ' + s[1] + ' ' + s[2]);
    info.element.style.width = s[1] + 'px'; info.element.style.height = s[2] + 'px';
    return info;
  });
  MooGraffitoTool.drawBoardInfo = { left: sides[0], right: sides[1] };
  MooGraffitoTool.history = []; MooGraffitoTool.modified = false;
  MooGraffitoTool.resetTwoColumnsDrawer(0, 0, ls, lw * ls, 0, rs); MooGraffitoTool.updateAll();
  painter.initializeWebViewScale();
}
function resetPainterSize(left, top, ratio, rightLeft, rightTop, rightRatio) {
  if (rightLeft === undefined) MooGraffitoTool.resetOneColumnDrawer(left, top, ratio);
  else MooGraffitoTool.resetTwoColumnsDrawer(left, top, ratio, rightLeft, rightTop, rightRatio);
  penConfig.eraser = false;
}
