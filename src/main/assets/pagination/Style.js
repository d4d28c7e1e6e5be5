/* Reader options for a reflowable page: writing and paging mode and the column gap (setOptions), and
 * the app helper's start (initAppHelper). */
var mooOptions = { modeWriting: 'horizontal', modePaging: '1column', gap: 0 };
function setOptions(opt) {
  for (var k in opt) mooOptions[k] = opt[k];
  var b = document.body.style;
  b.webkitWritingMode = mooOptions.modeWriting === 'vertical' ? 'vertical-rl' : 'horizontal-tb';
  if (mooOptions.modePaging === 'scroll') { b.webkitColumnWidth = 'auto'; b.height = 'auto'; b.overflow = 'visible'; }
  b.webkitColumnGap = mooOptions.gap + 'px';
  if (window.moo) moo.paginationManager('');
}
var mooAppHelper = { options: {} };
function initAppHelper(opt, callback) {
  mooAppHelper.options = opt || {};
  if (callback) callback();
}
