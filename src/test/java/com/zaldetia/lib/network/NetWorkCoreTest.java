/*
 * Plain JUnit tests of the network client against the test server. They cover a form post whose
 * reply and stored row are checked, a multipart image upload whose returned path is fetched back,
 * and a request to a stopped server. The server address comes from the xiaohua.server property
 * that ServerTestBase sets. The last test changes that property and restores it in finally so
 * later tests reach the live server.
 */
package com.zaldetia.lib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetia.server.XhServer;
import com.zaldetia.xiaohua.ServerTestBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

/** NetWorkCore needs no Android classes: plain JUnit against the replacement server. */
@RunWith(JUnit4.class)
public class NetWorkCoreTest extends ServerTestBase {

    @Test
    public void formPostSendsFieldsToTheServerAndReturnsItsReply() throws Exception {
        String memberId = sServer.addMember("13800000001", "pw");
        // The host in this URL is not the one reached: the stored feedback row shows the request
        // lands on the test server.
        NetWorkCore core = new NetWorkCore("https://feedback.example/app/feedback/add.html");
        core.addPostData("session", sServer.login("13800000001", "pw"));
        // The content holds & and =, so matching it on the stored row shows the form fields arrive
        // intact.
        core.addPostData("content", "鱼很多 & 水很清=好");

        assertEquals(1, new JSONObject(core.postNetData()).getInt("status"));
        Map<String, Object> row = sServer.rows("feedback").get(0);
        assertEquals("鱼很多 & 水很清=好", row.get("content"));
        // The row records the member behind the session, so the session field was taken as that
        // member's login.
        assertEquals(memberId, String.valueOf(row.get("member_id")));
    }

    @Test
    public void multipartUploadIsServedBackAtTheReturnedUrl() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        NetWorkCore core = new NetWorkCore("http://server.example/app/public/upload.html");
        sServer.addMember("13800000002", "pw");
        core.addPostData("session", sServer.login("13800000002", "pw"));
        core.addPostData("image", jpeg);
        core.addPostData("path", "xiaohuaimage");

        String url = new JSONObject(core.postMultiNetData()).getString("content");
        // NetWorkCore.url turns the returned path into an address that can be opened, and the
        // bytes read back must equal those sent.
        try (InputStream in = new URL(NetWorkCore.url(url)).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void requestToAServerThatIsGoneThrowsIOException() {
        XhServer gone = XhServer.start();
        // The property points at a server that is stopped on the next line, so nothing listens at
        // that address when the post runs.
        System.setProperty("xiaohua.server", gone.baseUrl());
        gone.stop();
        try {
            new NetWorkCore("http://server.example/app/shuoshuo/list.html").postNetData();
            fail("expected IOException");
        } catch (IOException expected) {
        } finally {
            System.setProperty("xiaohua.server", sServer.baseUrl());
        }
    }
}
