(function() {
    var meta = document.querySelector('meta[name=viewport]');
    JSWebViewInterface.show('PrisaRio_Web_Support_Zoom', meta ? (meta.getAttribute('content') || '') : '');
})();
