(function() {
    var names = 'PRISARIO_AD_MARK'.split(/[\s,]+/);
    var hidden = 0;
    var divs = document.getElementsByTagName('div');
    for (var i = 0; i < divs.length; i++) {
        var div = divs[i];
        for (var j = 0; j < names.length; j++) {
            var name = names[j].trim();
            if (name && (div.className === name || div.id === name)) {
                div.style.display = 'none';
                hidden++;
                break;
            }
        }
    }
    if (hidden > 0) {
        JSWebViewInterface.show('PrisaRio_Ad_Block_Url', location.href);
    }
})();
