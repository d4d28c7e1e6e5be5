/* Fixed-layout pages: the host templates (iFrame_*.html) and each page document written into their
 * iframes (FixedLayoutRenderer). The host writes the pages it is sent into its iframes and reports back
 * through the Android (reader) or painter bridge. */
var mooScrollLocked = false;
function mooFrame(id) { return document.getElementById(id); }
function mooWrite(frame, html) {
  if (!frame || html === undefined || html === null) return false;
  var doc = frame.contentDocument || frame.contentWindow.document;
  doc.open(); doc.write(html); doc.close();
  return true;
}
function mooShow(index) {
  var divs = document.querySelectorAll('#fixed-book-frame > div');
  for (var i = 0; i < divs.length; i++) {
    var id = divs[i].id, last = id.charAt(id.length - 1);
    divs[i].style.visibility = (last === String(index % 3)) ? 'visible' : 'hidden';
  }
}
/* appendSpine({content_left_N, content_right_N, content_center_N}, spine, page) for paged layouts;
 * appendSpine({position, content_center}) for the scroll layout. */
function appendSpine(obj, spineIndex, pageIndex) {
  if (obj.position !== undefined) {
    var div = mooFrame('div-page-' + obj.position), frame = mooFrame('iframe-page-' + obj.position);
    if (obj.content_center === '') { if (frame) mooWrite(frame, '<html><body></body></html>'); return; }
    mooWrite(frame, obj.content_center);
    return;
  }
  for (var i = 0; i < 3; i++) {
    ['left', 'right', 'center'].forEach(function (side) {
      mooWrite(mooFrame('iframe-' + side + '-' + i), obj['content_' + side + '_' + i]);
    });
  }
  mooShow(spineIndex || 0);
  // The reader then draws the shown page's scribbles.
  if (window.Android && Android.loadFixedIFrameDone) Android.loadFixedIFrameDone(spineIndex || 0);
}
function appendSpineCenter(obj, spineIndex, pageIndex) {
  for (var i = 0; i < 3; i++) mooWrite(mooFrame('iframe-center-' + i), obj['content_center_' + i]);
  mooShow(spineIndex || 0);
  if (window.painter && painter.onLoadContentFinished) painter.onLoadContentFinished();
  else if (window.Android && Android.loadFixedIFrameDone) Android.loadFixedIFrameDone(spineIndex || 0);
}
/* Turns from one spine to the next among the three buffered frames, then asks for the frames
 * that now need new content. */
function switchSpine(last, index) {
  mooShow(index);
  if (window.Android && Android.loadBufferLRIframe) Android.loadBufferLRIframe(index, 0);
}
function switchSpineCenter(last, index) {
  mooShow(index);
  if (window.Android && Android.loadBufferCenterIframe) Android.loadBufferCenterIframe(index, 0);
}
function appendSpineByRange(obj) {
  for (var k in obj) {
    if (k.indexOf('content_') === 0) mooWrite(mooFrame('iframe-page-' + k.substring(8)), obj[k]);
  }
}
function clearIFrameByRange(from, to) {
  for (var i = from; i <= to; i++) mooWrite(mooFrame('iframe-page-' + i), '<html><body></body></html>');
}
function clearContent() {
  var frames = document.getElementsByTagName('iframe');
  for (var i = 0; i < frames.length; i++) mooWrite(frames[i], '<html><body></body></html>');
}
function disableScroll() { mooScrollLocked = true; document.body.style.overflow = 'hidden'; }
function enableScroll() { mooScrollLocked = false; document.body.style.overflow = ''; }
function setTheme(background, color) {
  document.body.style.backgroundColor = background;
  if (color) document.body.style.color = color;
}
/* Inside a page iframe: the reader asks what lies under a tap (host coordinates and the frame's
 * offset); it gets back the tap's host coordinates (its tap zones), a link, or the source of a sound
 * or video (null when there is none). */
if (window.frameElement) {
  var moo = window.moo || {};
  moo.checkTouchedElement = function (x, y, left, top) {
    var cx = x - (left || 0), cy = y - (top || 0), el = document.elementFromPoint(cx, cy);
    var a = el && el.closest ? el.closest('a') : null, host = window.Android || window.top.Android;
    var media = el && el.closest ? el.closest('audio, video') : null, source = media && media.querySelector('source');
    host.checkFixedLayoutTouchedCallBack(!!a, x, y, a ? a.href : '',
        media ? (media.currentSrc || media.src || (source && source.src) || null) : null);
  };
}
/* A page's audio or video started (ReaderController.buildMediaScript calls the host). */
function audioClickEventCallBack(src, title) { Android.audioClickEventCallBack(src, title); }
function videoClickEventCallBack(src, title) { Android.videoClickEventCallBack(src, title); }
