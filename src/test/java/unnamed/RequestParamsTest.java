package unnamed;

import android.content.Context;
import android.net.Uri;

import com.prinevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings' decryption and the query strings and signatures the requests build. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Uri query(RequestParams params) {
        // The dummy scheme and root only let Uri parse the pairs of the query string.
        return Uri.parse("x:/?" + params.toQueryString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void hexCipherDecryptsTheResourcesEncryption() {
        // PBKDF2-SHA1 (10 rounds, passphrase as salt) then AES/CBC with a zero IV, hex in either case
        String passphrase = "package com.prinevan.activity";
        String hex = "21B4F24D58FE2BE4451812BDE6A1D6C05FD765FFF554933D187DE0AE5572271F";
        assertEquals("http://ws.example.com/", HexCipher.decrypt(passphrase, hex));
        // Lower-case hex decrypts to the same text as upper case.
        assertEquals("http://ws.example.com/", HexCipher.decrypt(passphrase, hex.toLowerCase()));
        // The resource aes_1 decrypts to the plain ws_base resource.
        assertEquals(context.getString(R.string.ws_base), StringUtils.getString(context, R.string.aes_1));
    }

    @Test
    public void signedLoginHashesPseudoPasswordSecretAndStampAndReplacesQueryPairs() throws Exception {
        LoginRequest request = new LoginRequest(context, "alice", "alice123", null, "", true);
        // The given newnom is replaced by the constructor's pseudo and code is dropped. Only foo
        // is kept as given, ahead of the added pairs.
        request.setQueryString("newnom=old&code=9999&foo=bar");
        Uri q = query(request);
        assertEquals("[foo, newnom, hash, stamp, app_type, app_token, notification]",
                q.getQueryParameterNames().toString());
        assertEquals("alice", q.getQueryParameter("newnom"));
        // The hash covers pseudo, password, the aes_e secret and the stamp, joined with no
        // separator.
        assertEquals(Crypto.hash("alice" + "alice123" + StringUtils.getString(context, R.string.aes_e)
                + q.getQueryParameter("stamp")), q.getQueryParameter("hash"));
        assertEquals("1", q.getQueryParameter("notification"));
    }

    @Test
    public void newMessageSignsItsControlUnlessTheServiceGaveOne() throws Exception {
        NewMessageRequest fresh = new NewMessageRequest(context, "1", "alice", new String[]{"bob", "carol"},
                "Sujet", "Texte", null, null);
        Uri q = query(fresh);
        // Recipients are joined with ';'.
        assertEquals("bob;carol", q.getQueryParameter("all_dest"));
        assertEquals(Crypto.hash(String.format(StringUtils.getString(context, R.string.aes_f), "1",
                q.getQueryParameter("tmp"))), q.getQueryParameter("control"));

        NewMessageRequest retry = new NewMessageRequest(context, "1", "alice", new String[]{"bob"},
                "Sujet", "Texte", "ABCD", "tmp=42&control=c0ffee&pseudo=mallory");
        q = query(retry);
        assertEquals("42", q.getQueryParameter("tmp"));
        assertEquals("c0ffee", q.getQueryParameter("control"));
        assertEquals("alice", q.getQueryParameter("pseudo"));
        assertEquals("ABCD", q.getQueryParameter("code"));
        // The given control replaces the signed one rather than being added beside it.
        assertEquals(1, q.getQueryParameters("control").size());
    }

    @Test
    public void reportSignsTheAlertAndTheBlockWithTheirFormats() throws Exception {
        ReportUserRequest request = new ReportUserRequest("1", "alice");
        request.setAlert(context, "Spam", "27", "35");
        Uri q = query(request);
        assertEquals(Crypto.hash(String.format(StringUtils.getString(context, R.string.aes_c), "27", "35",
                q.getQueryParameter("time_alerte"))), q.getQueryParameter("key_alerte"));
        // No block has been set yet, so there is no key_indesirable pair.
        assertNull(q.getQueryParameter("key_indesirable"));

        request.setBlockedUser(context, "7", "troll");
        q = query(request);
        // The stamp comes first in the block's format but last in the alert's.
        assertEquals(Crypto.hash(String.format(StringUtils.getString(context, R.string.aes_d),
                q.getQueryParameter("time_indesirable"), "7", "troll")), q.getQueryParameter("key_indesirable"));
    }

    @Test
    public void linksOfTheServiceAreParsedIntoTheirRequests() {
        DiscussionReplyRequest reply = new DiscussionReplyRequest(context,
                "jv://mp/repondre?id_discussion=26&id_user=1&box=1", "Salut", null, null);
        Uri q = query(reply);
        assertEquals("26", q.getQueryParameter("id_discussion"));
        assertEquals("1", q.getQueryParameter("id_user"));
        // The link's query pairs are kept, and the request goes to repondre_message.php.
        assertTrue(reply.getBaseUrl(context).endsWith("mp/repondre_message.php"));

        ParsedUrlRequest close = new ParsedUrlRequest(context, "jv://mp/ferme_discussion.php?id_discussion=30&id_user=1&box=2");
        assertEquals(context.getString(R.string.ws_base) + "mp/ferme_discussion.php", close.getBaseUrl(context));
        // The query is passed on unchanged and in its order.
        assertEquals("id_discussion=30&id_user=1&box=2", close.toQueryString(context));
    }
}
