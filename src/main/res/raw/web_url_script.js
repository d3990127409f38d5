(function() {
    window.location.href = 'PRISARIO_URL';
})();
