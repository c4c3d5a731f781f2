/*
 * Tests the reply parsing that every hall request shares: HttpConnector against a local
 * HttpServer, and BaseResponse.parse fed XML straight from a byte stream. parse returns the
 * response it filled, so a test can read its fields. plain gives a BaseResponse whose onParsed
 * does nothing, for checks of the base fields alone. Parsing a userinfo updates Apis.MYSELF, so
 * those tests log in first.
 */
package com.rendabex.sdk;

import android.widget.LinearLayout;

import com.norvavel.rendabex.apis.Apis;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's replies as every hall job reads them: how a request reaches the server, and the parser's rules. */
public class RepliesTest extends HallCase {
    private static <T extends BaseResponse> T parse(T response, String xml) throws Throwable {
        response.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return response;
    }

    private static BaseResponse plain() {
        return new BaseResponse() {
            @Override
            protected void onParsed() {
            }
        };
    }

    @Test
    public void aRequestGoesToThePortItsAddressNames() throws Throwable {
        login(null);
        // Port 0 lets the system pick a free port, which the URL then names, so the request can
        // only reach this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A reply with st 0 and rid 42; the request must take the rid into randomId.
            byte[] out = "<xml><st>0</st><rid>42</rid></xml>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            RandomIdRequest r = new RandomIdRequest();
            HttpConnector.getInstance().request(game, "http://127.0.0.1:" + server.getAddress().getPort() + "/op.jsp", r);
            assertEquals("42", r.randomId);
        } finally {
            // Stops at once even when the assert fails, so the port is released.
            server.stop(0);
        }
    }

    @Test
    public void whitespaceBetweenTagsAndAUserInfoWithoutBeansParse() throws Throwable {
        login(null);
        // Indentation and newlines between tags are skipped; the userinfo carries no bean tag, and
        // the name and medals still land in Apis.MYSELF.
        BaseResponse r = parse(plain(), "<xml>\n  <st>0</st>\n  <userinfo>\n    <un>Eve</un>\n    <ufg>7</ufg>\n  </userinfo>\n</xml>");
        assertTrue(r.isSuccess());
        assertEquals("Eve", Apis.MYSELF.displayName);
        assertEquals(7, Apis.MYSELF.medalCount);
    }

    @Test
    public void aReplyThatIsNoXmlFails() throws Throwable {
        // The root is never closed, so the reply is not well-formed XML and isSuccess is false.
        assertFalse(parse(plain(), "<xml><st>0</st>").isSuccess());
    }

    @Test
    public void prizeHistoryWithAnEmptySectionOrNoDrawIsShown() throws Throwable {
        open(null);
        // The draw has an empty bpzinfo (ac 0), one standard prize and an empty ucop, so the three
        // lists hold 0, 1 and 0 entries.
        PrizeHistoryResponse r = parse(new PrizeHistoryResponse(1), "<xml><st>0</st><pli><ac>1</ac><lu><pzc>1</pzc><pztime>12-13</pztime>"
                + "<bpzinfo><ac>0</ac></bpzinfo><stadapz><ac>1</ac><li><pzname>U盘</pzname><pzcopid>7</pzcopid></li></stadapz>"
                + "<ucop><ac>0</ac></ucop></lu></pli></xml>");
        BattleRecord draw = (BattleRecord) r.prizeList.get(0);
        assertEquals(0, draw.goldPrizes.size());
        assertEquals("U盘", ((RoomInfo) draw.standardPrizes.get(0)).title);
        assertEquals(0, draw.myTickets.size());

        // A reply with st 0 and no pli still makes the callback show the winners page title.
        new PreviousWinnersCallback(PrizePage.getInstance(hall, new LinearLayout(hall))).onResult(parse(new PrizeHistoryResponse(1), "<xml><st>0</st></xml>"));
        Host.settle(100);
        assertTrue(Host.texts(hall).contains("上期中奖名单"));
    }
}
