package unnamed;

import android.content.Context;

/**
 * Met en forme le contenu d'une discussion (contenu_discussion) en page HTML pour la webview.
 * Les scripts sont placés dans le body : la page rechargée depuis
 * document.body.innerHTML (voir getInnerHtml) les conserve.
 * Pas de feuille de style : forum_css_path désigne un asset que l'application n'embarque pas.
 */
public class HtmlFormatter {

    private static final String SCRIPT = "<script type=\"text/javascript\">"
            // Renvoie le contenu courant de la page à l'application
            + "function getInnerHtml() { Android.setInnerHtml(document.body.innerHTML); }"
            // Ajoute des messages (plus anciens) en tête de page, dans leur ordre
            + "function addElementAtFirstPlaceInBody(html) {"
            + " var div = document.createElement('div'); div.innerHTML = html;"
            + " while (div.lastChild) { document.body.insertBefore(div.lastChild, document.body.firstChild); } }"
            + "</script>";

    public static String format(Context context, String content) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
        html.append("<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
        html.append(SCRIPT);
        if (content != null) {
            html.append(content);
        }
        html.append("</body></html>");
        return html.toString();
    }
}
