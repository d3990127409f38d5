(function() {
    var names = 'PRISARIO_AD_MARK'.split(/[\s,]+/);
    var hidden = 0;
    for (var i = 0; i < names.length; i++) {
        var name = names[i].trim();
        if (!name) continue;
        var nodes = document.getElementsByClassName(name);
        for (var j = 0; j < nodes.length; j++) {
            nodes[j].style.display = 'none';
            hidden++;
        }
    }
    if (hidden > 0) {
        JSWebViewInterface.show('PrisaRio_Ad_Block_Url', location.href);
    }
})();
