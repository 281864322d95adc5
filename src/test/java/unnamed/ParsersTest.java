package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each response type as its parser reads the service's XML, and the service's errors. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * The XML is fed to the parser as UTF-8 bytes.
     */
    private static Object parse(ResponseParser parser, String xml) {
        return parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void eachParserReadsItsAnswer() {
        ConnectionResponse login = (ConnectionResponse) parse(new ConnectionParser(),
                "<connexion><cookie>T</cookie><nouveau_message>ok</nouveau_message><id_user>42</id_user><nonlu>3</nonlu>"
                        + "<profil><pseudo>alice</pseudo></profil><liste_indesirable><indesirable><id_user>7</id_user>"
                        + "<pseudo_user>troll</pseudo_user></indesirable></liste_indesirable></connexion>");
        // The value "ok" in nouveau_message reads as true.
        assertEquals("T|42|3|alice|true", login.getCookie() + "|" + login.getIdUser() + "|" + login.getNonLu()
                + "|" + login.getProfile().getPseudo() + "|" + login.isNouveauMessageOk());

        // The state "lu" reads as read and "nonlu" as unread. A message with no subject or
        // recipients is still parsed.
        MessagesResponse box = (MessagesResponse) parse(new MessagesParser(),
                "<message_envoi><page>1</page><nb_message>2</nb_message><nonlu>1</nonlu><message><id>5</id><sujet>S</sujet>"
                        + "<etat>lu</etat><destinataires><destinataire><pseudo>bob</pseudo></destinataire></destinataires>"
                        + "</message><message><id>4</id><etat>nonlu</etat></message></message_envoi>");
        assertEquals(2, box.getMessages().size());
        assertTrue(box.getMessages().get(0).isRead());
        assertFalse(box.getMessages().get(1).isRead());

        Discussion discussion = (Discussion) parse(new DiscussionParser(),
                "<discussion><titre>Hi</titre><participant><pseudo>alice</pseudo></participant><participant><pseudo>bob"
                        + "</pseudo></participant><nb_message>8</nb_message><contenu_discussion><![CDATA[<div>x</div>]]>"
                        + "</contenu_discussion><last_position_message>3</last_position_message></discussion>");
        // The CDATA content is kept as raw markup, and both participants are counted.
        assertEquals("Hi|2|8|<div>x</div>|3", discussion.getTitre() + "|" + discussion.getParticipants().size() + "|"
                + discussion.getNbMessage() + "|" + discussion.getContenuDiscussion() + "|" + discussion.getLastPositionMessage());

        JvmpConfig config = (JvmpConfig) parse(new JvmpConfigParser(),
                "<jvmp><smileys><smiley><code>:)</code><image>1.gif</image><image_count>2</image_count>"
                        + "<mTimings>100+200</mTimings></smiley></smileys><lien_charte_mp>u</lien_charte_mp></jvmp>");
        assertEquals("u", config.getLienCharteMp());
        assertEquals(1, config.getSmileys().getSmileys().size());

        UndesirableList list = (UndesirableList) parse(new UndesirableListParser(),
                "<liste_indesirable><indesirable><id_user>7</id_user><pseudo_user>troll</pseudo_user></indesirable></liste_indesirable>");
        assertEquals(1, list.getList().size());

        assertEquals("jv://x", ((NewMessageResponse) parse(new NewMessageParser(),
                "<nouveau_message><retour>OK</retour><lien_discussion>jv://x</lien_discussion></nouveau_message>")).getLienDiscussion());
        // Only ids under erreur_del are listed. The deleted one under ok_del is not.
        assertEquals("[3]", ((DeleteMessageResponse) parse(new DeleteMessageParser(), "<supprime_message><retour>OK</retour>"
                + "<ok_del><id_discussion>1</id_discussion></ok_del><erreur_del><id_discussion>3</id_discussion></erreur_del>"
                + "</supprime_message>")).getErreurDel().toString());
        // Only the pseudos under user_erreur count. The accepted one under user_ok does not.
        assertEquals(1, ((AddRecipientResponse) parse(new AddRecipientParser(), "<ajout_destinataire><user_ok><pseudo>alice"
                + "</pseudo></user_ok><user_erreur><pseudo>x</pseudo></user_erreur></ajout_destinataire>")).getUserErreur().getPseudos().size());
        assertEquals(2, ((PseudoSuggestionResponse) parse(new PseudoSuggestionParser(),
                "<suggest_pseudo><user><pseudo>alice</pseudo></user><user><pseudo>alicia</pseudo></user></suggest_pseudo>")).getList().size());
        assertEquals("jv://y", ((Redirection) parse(new RedirectionParser(), "<redirection><url>jv://y</url></redirection>")).getUrl());
        assertEquals("troll", ((UndesirableAlertInfo) parse(new UndesirableAlertInfoParser(), "<info_alerte_indesirable>"
                + "<id_discussion>1</id_discussion><id_message>2</id_message><expediteur><id>7</id><pseudo>troll</pseudo>"
                + "</expediteur></info_alerte_indesirable>")).getExpediteur().getPseudo());
        assertEquals("alice", ((ProfileResponse) parse(new ProfileResponseParser(),
                "<cdv><profil><pseudo>alice</pseudo><nb_messages>10</nb_messages></profil></cdv>")).getProfil().getPseudo());
        assertTrue(((LostPasswordResponse) parse(new LostPasswordParser(), "<passperdu><retour>OK</retour></passperdu>")).isOk());
        // A "KO" result reads as not ok.
        assertFalse(((RemoveUnwantedResponse) parse(new RemoveUnwantedParser(),
                "<supprime_indesirable><retour>KO</retour></supprime_indesirable>")).isOk());
        assertFalse(((UndesirableAlertResponse) parse(new UndesirableAlertParser(),
                "<alerte_indesirable><retour>OK</retour></alerte_indesirable>")).hasError());
        assertFalse(((DisableNotificationResponse) parse(new DisableNotificationParser(),
                "<disable_notification><retour>OK</retour></disable_notification>")).hasError());
        assertFalse(((DiscussionClosedResponse) parse(new DiscussionClosedParser(),
                "<quitte_discussion><retour>OK</retour></quitte_discussion>")).hasError());
    }

    @Test
    public void anErrorOfTheServiceCarriesItsTextCaptchaAndForm() {
        ReplyMessageResponse reply = (ReplyMessageResponse) parse(new ReplyMessageParser(),
                "<repondre_message><aff_code_confirmation>1</aff_code_confirmation><erreur><texte_erreur>Code invalide"
                        + "</texte_erreur><captcha>jv://mp/captcha.php?id=1</captcha><params_form>tmp=1&amp;control=c"
                        + "</params_form><force_deco>1</force_deco></erreur></repondre_message>");
        assertTrue(reply.hasError());
        assertEquals("Code invalide", reply.getErrorMessage());
        assertEquals("jv://mp/captcha.php?id=1", reply.getError().getCaptcha());
        // The escaped ampersand in the XML reads back as a plain "&".
        assertEquals("tmp=1&control=c", reply.getError().getParamsForm());
        // force_deco set to 1 asks for notifying. An error without it does not.
        assertTrue(reply.getError().shouldNotify());
        assertFalse(((ConnectionResponse) parse(new ConnectionParser(),
                "<connexion><erreur><texte_erreur>x</texte_erreur></erreur></connexion>")).getError().shouldNotify());
    }
}
