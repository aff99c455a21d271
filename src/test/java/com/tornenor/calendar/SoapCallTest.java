/*
 * Runs the SOAP client against the inherited test server. A login call must reach the listener as
 * the server's JSON while the request header carries the account only in encoded form. A stopped
 * server must give a null result and exactly one new log file naming the connection failure.
 * SoapHeader's encode and decode must round-trip, and its signed query must check out. Each call
 * goes through login(), which starts a JsonAsynTaskXml and polls an Answer until its callback has
 * run.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.SoapHeader;
import com.tornenor.calendar.net.WebServiceListenerXml;
import com.tornenor.calendar.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class SoapCallTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the one string the task delivers. done is separate from result because a failed call
     * delivers null, which result alone could not tell apart from no callback yet.
     */
    static class Answer implements WebServiceListenerXml {
        boolean done;
        String result;

        @Override
        public void onComplete(String r) {
            result = r;
            done = true;
        }
    }

    private String login() throws InterruptedException {
        Answer a = new Answer();
        JsonAsynTaskXml task = new JsonAsynTaskXml(a, app, false, false);
        task.setArg0("txyUserinfo");
        task.setArg1("selectLoginInfoService");
        task.setParams(Map.of("phone", "13800000001", "password", "123456"));
        task.execute();
        assertTrue(waitFor(() -> a.done));
        return a.result;
    }

    @Test
    public void headerCarriesTheEncodedAccountAndTheListenerGetsTheServersJson() throws Exception {
        // The stored account is what the header is expected to carry. The server must have
        // recorded something other than the plain number, which decodes back to that number.
        PrefsUtils.writePrefs(app, Const.mAccounts, "13800000001");
        JSONObject user = new JSONObject(login()).getJSONArray("selectUserInfo").getJSONObject(0);
        assertEquals("10001", user.getString("CUID"));
        assertEquals("张三", user.getString("NICKNAME"));
        assertNotEquals("13800000001", SoapServer.lastUsername);
        assertEquals("13800000001", SoapHeader.decode(SoapServer.lastUsername));
        assertTrue(SoapHeader.decode(SoapServer.lastVcode).matches("\\d{18}"));
    }

    @Test
    public void unreachableServerGivesNullAndLogsTheFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.stop(0);
        File logs = new File(Const.filePath + "logs/");
        // Counting the files already there lets older logs stay; a missing folder counts as zero.
        int before = logs.exists() ? logs.list().length : 0;
        assertNull(login());
        File[] after = logs.listFiles();
        assertEquals(before + 1, after.length);
        // File sorts by path name, so the new log is looked for at index before. With two old logs
        // it is expected at after[2], which holds only if its name sorts after theirs.
        Arrays.sort(after);
        assertTrue(Files.readString(after[before].toPath()).contains("java.net.ConnectException"));
    }

    @Test
    public void decodeReversesEncodeAndSignsTheQuery() throws Exception {
        for (String x : new String[] {"", "13800000001", "张三 & <李四>"}) {
            assertEquals(x, SoapHeader.decode(SoapHeader.encode(x)));
        }
        String url = "http://example.com/api/getUser";
        // The two-argument decode builds a query. In it, a is the URL, b the encoded ids, c four
        // digits and e digits, and d must be the uppercase MD5 hex of URL + c + e; f is checked
        // only for shape.
        String query = SoapHeader.decode(url, "10001,10002");
        Matcher q = Pattern.compile("\\?a=([^&]+)&b=([^&]+)&c=(\\d{4})&d=(\\w{32})&e=(\\d+)&f=\\w{32}")
                .matcher(query);
        assertTrue(query, q.matches());
        assertEquals(url, q.group(1));
        assertEquals("10001,10002", SoapHeader.decode(q.group(2)));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((url + q.group(3) + q.group(5)).getBytes());
        // BigInteger(1, ...) reads the digest as positive and %032X pads it to 32 uppercase
        // digits. A digest whose first byte is 0x00 loses that byte in the number, and the padding
        // brings back the leading "00".
        assertEquals(String.format("%032X", new BigInteger(1, md5)), q.group(4));
    }
}
