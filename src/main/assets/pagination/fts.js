/* In-book search: a spine's document (base64 of its XHTML) searched for a keyword or an image name;
 * each hit goes back as a snippet and its CFI, with the spine index. */
var fts = {
  parse: function (text) { return new DOMParser().parseFromString(text, 'application/xhtml+xml'); },
  send: function (html, cfi, index, keys) { Android.updateSearchResult(html, cfi, index, keys); },
  searchKeyword: function (content, keys, index) {
    var doc = fts.parse(content), html = [], cfi = [];
    if (doc.getElementsByTagName('parsererror').length) doc = new DOMParser().parseFromString(content, 'text/html');
    var w = doc.createTreeWalker(doc.body || doc.documentElement, NodeFilter.SHOW_TEXT, null, false), n, k = keys.toLowerCase();
    while (k && (n = w.nextNode())) {
      var t = n.nodeValue, low = t.toLowerCase(), i = -1;
      while ((i = low.indexOf(k, i + 1)) >= 0) {
        html.push(t.substring(Math.max(0, i - 20), i) + '<b>' + t.substr(i, k.length) + '</b>' + t.substr(i + k.length, 20));
        cfi.push(EPUBcfi.generateCharOffsetRangeComponent(n, i, n, i + k.length, mooCFI.blacklist));
      }
    }
    fts.send(html, cfi, index, keys);
  },
  searchImage: function (content, keys, index) {
    var doc = fts.parse(content), html = [], cfi = [];
    var imgs = Array.prototype.slice.call(doc.getElementsByTagName('img')).concat(Array.prototype.slice.call(doc.getElementsByTagName('image')));
    imgs.forEach(function (img) {
      var src = img.getAttribute('src') || img.getAttribute('xlink:href') || img.getAttribute('href') || '';
      if (src.indexOf(keys) >= 0) { html.push(src); cfi.push(EPUBcfi.generateElementCFIComponent(img, mooCFI.blacklist)); }
    });
    fts.send(html, cfi, index, keys);
  }
};
