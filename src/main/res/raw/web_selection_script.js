(function() {
    var urls = [];
    var images = document.images;
    for (var i = 0; i < images.length; i++) {
        var src = images[i].src;
        if (src && src.indexOf('data:') !== 0 && urls.indexOf(src) < 0) {
            urls.push(src);
        }
    }
    if (urls.length > 0) {
        JSWebViewInterface.show('GetContentImage', urls.join('$'));
    }
})();
