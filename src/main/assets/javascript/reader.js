// Builds reader HTML from the page's paragraphs:
// <reader html>@###@<tts supported>@#@<speech text>@##@<title>@####@
(function () {
    function escapeHtml(text) {
        return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')
                .replace(/"/g, '&quot;').replace(/'/g, '&#039;');
    }
    var title = escapeHtml(document.title || '');
    var paragraphs = document.getElementsByTagName('p');
    var html = '<div id="reader_content_div"><div class="SISO_header">' + title + '</div>';
    var speech = '';
    for (var i = 0; i < paragraphs.length; i++) {
        html += '<p>' + paragraphs[i].innerHTML + '</p>';
        speech += paragraphs[i].textContent + ' ';
    }
    html += '</div>';
    return html + '@###@true@#@' + escapeHtml(speech) + '@##@' + title + '@####@';
})();
