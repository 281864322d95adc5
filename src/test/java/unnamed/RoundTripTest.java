package unnamed;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Requests through RemoteServiceClient, ServiceJvMp, a loader, HTTP and a parser, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoundTripTest {

    @Rule
    public final AppHost host = new AppHost();
    private RemoteServiceClient client;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        client = RemoteServiceClient.getInstance(host.app);
        // Records every update, results and status changes alike, for answer() to search.
        client.addObserver((observable, data) -> answers.add(data));
        // Waits for the service binding before any test sends a request.
        host.until(client::isBound);
    }

    /** Waits for the answer to the request and returns it: a CommandResult, or the failed PendingRequest. */
    private Object answer(PendingRequest request) {
        // Several updates can share an id. The wait ends on the first one whose status is not 1.
        host.until(() -> answers.stream().anyMatch(a -> idOf(a) == request.getId() && statusOf(a) != 1));
        // The reduce keeps the latest update for the id.
        return answers.stream().filter(a -> idOf(a) == request.getId()).reduce((a, b) -> b).get();
    }

    private static int idOf(Object answer) {
        return answer instanceof CommandResult ? ((CommandResult) answer).getResult().getId() : ((PendingRequest) answer).getId();
    }

    private static int statusOf(Object answer) {
        // A CommandResult has no status. Any value but 1 would end the wait in answer().
        return answer instanceof CommandResult ? 3 : ((PendingRequest) answer).getStatus();
    }

    private Object data(PendingRequest request) {
        return ((CommandResult) answer(request)).getData();
    }

    @Test
    public void configComesWithSmileysAndCharter() {
        JvmpConfig config = (JvmpConfig) data(client.sendConfigRequest(false));
        assertEquals(3, config.getSmileys().getSmileys().size());
        assertTrue(config.getLienCharteMp().startsWith(host.app.getString(com.prinevan.R.string.ws_base)));
    }

    @Test
    public void undesirablesOfASeededAccount() {
        UndesirableList list = (UndesirableList) data(client.sendUndesirableListRequest(new UserRequest("1"), false));
        assertEquals("troll", list.getList().get(0).getPseudo());
    }

    @Test
    public void aNewMessageShowsUnreadInTheRecipientsInbox() {
        NewMessageResponse sent = (NewMessageResponse) data(client.sendNewMessageRequest(new NewMessageRequest(host.app, "1",
                "alice", new String[]{"carol"}, "Pique-nique", "On y va samedi ?", null, null), false));
        assertFalse(sent.getErrorMessage(), sent.hasError());

        MessagesResponse inbox = (MessagesResponse) data(client.sendInboxRequest(new PagedSearchRequest("3", "1"), false));
        BoiteMessage first = inbox.getMessages().get(0);
        assertEquals("Pique-nique", first.getSujet());
        assertEquals("alice", first.getAuteur());
        assertFalse(first.isRead());
    }

    @Test
    public void failuresReachTheScreensWithTheirStatus() {
        PendingRequest notFound = (PendingRequest) answer(client.sendProfileRequest(new ProfileXmlRequest("personne"), false));
        // Status 3 with the HTTP code kept: the profile was not found.
        assertEquals(3, notFound.getStatus());
        assertEquals(404, notFound.getHttpCode());

        final String page = host.app.getString(com.prinevan.R.string.ws_base) + "charte.html";
        // Pointing the request at an HTML page makes the XML parsing fail, which gives status 7.
        UserRequest notXml = new UserRequest("1") {
            @Override
            public String getBaseUrl(android.content.Context context) {
                return page;
            }
        };
        assertEquals(7, ((PendingRequest) answer(client.sendUndesirableListRequest(notXml, false))).getStatus());

        host.web.stop();
        // With the server stopped the connection fails, which gives status 8.
        assertEquals(8, ((PendingRequest) answer(client.sendUndesirableListRequest(new UserRequest("1"), false))).getStatus());
    }
}
