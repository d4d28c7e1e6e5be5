/* Renames a drawn highlight once the server gives it its id. */
var mooHighLight = {
  stored: {},
  renameSpanId: function (oldId, newId) {
    var spans = document.querySelectorAll('span.moo-highlight[data-highlight-id="' + oldId + '"]');
    for (var i = 0; i < spans.length; i++) spans[i].setAttribute('data-highlight-id', newId);
  },
  renameStoredWindowHighlightId: function (oldId, newId) {
    if (mooHighLight.stored[oldId] !== undefined) { mooHighLight.stored[newId] = mooHighLight.stored[oldId]; delete mooHighLight.stored[oldId]; }
  }
};
