// Tells whether the page holds article text: "true@##@<title>" when it has paragraphs, else "false@##@".
(function () {
    var hasArticle = document.getElementsByTagName('p').length > 0;
    return (hasArticle ? 'true' : 'false') + '@##@' + (document.title || '');
})();
