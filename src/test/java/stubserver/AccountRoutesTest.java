/*
 * Exercises the account endpoints of StubServer over real HTTP. The server is started once and
 * gives a base URL. post sends a JSON body to the base URL plus an endpoint name and parses the
 * JSON reply. Each test chains such calls and checks the reply's own code field, not the HTTP
 * status.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountRoutesTest {
    /**
     * post appends paths such as "getSmsCode" with no separator, so this value must already end
     * where an endpoint name can follow.
     */
    private static String base;

    /**
     * This runs once for the class, so every test talks to the same server instance.
     */
    @BeforeClass
    public static void start() {
        base = StubServer.startForTests();
    }

    /**
     * Bodies carry Chinese text such as the new nickname, which is why both the header and the
     * encoding of the written bytes say UTF-8.
     */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the output stream finishes the request body before the reply is read.
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // HttpURLConnection.getInputStream throws for HTTP error statuses, so refusals must come
        // back as a readable JSON body with code 400 for the assertions to see them.
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        // The SMS code is taken from the reply's data.code, so the test never needs the console
        // output.
        String code = post("getSmsCode", "{\"phone\":\"13900000011\",\"type\":\"1\"}").getAsJsonObject("data").get("code").getAsString();
        // The wrong code "x" must get code 400. The next call still succeeds with the real code,
        // so the test also requires that a wrong guess does not use that code up.
        assertEquals(400, post("appRegister", "{\"phone\":\"13900000011\",\"password\":\"pw\",\"code\":\"x\"}").get("code").getAsInt());
        JsonObject reg = post("appRegister", "{\"phone\":\"13900000011\",\"password\":\"pw\",\"code\":\"" + code + "\"}");
        assertEquals(200, reg.get("code").getAsInt());
        JsonObject login = post("appLogin", "{\"phone\":\"13900000011\",\"password\":\"pw\",\"verNum\":\"100\"}");
        // JsonElement.toString gives "200" only for a JSON number; a JSON string "200" would print
        // with quotes, so this checks the code's type as well as its value.
        assertEquals("200", login.get("code").toString());
        // The two userId elements are compared as JsonElements, so register and login must send
        // them with the same JSON type.
        assertEquals(reg.getAsJsonObject("data").get("userId"), login.getAsJsonObject("data").get("userId"));
        assertFalse(login.getAsJsonObject("data").getAsJsonArray("vipLevel").size() == 0);
    }

    @Test
    public void wrongPasswordOrUnknownPhoneIsRefusedWithAMessage() throws Exception {
        // Each body must be refused with code 400 and a non-empty msg. One body has a wrong
        // password and the other an unknown phone.
        for (String body : new String[]{"{\"phone\":\"13800000001\",\"password\":\"bad\"}", "{\"phone\":\"10000000000\",\"password\":\"x\"}"}) {
            JsonObject r = post("appLogin", body);
            assertEquals(400, r.get("code").getAsInt());
            assertFalse(r.get("msg").getAsString().isEmpty());
        }
    }

    @Test
    public void updatedNicknameReadsBack() throws Exception {
        // The update sends nickName with userId as the string "3". The read sends userId as the
        // number 3 and expects the value back under user.nickname, so the server must match both
        // forms of the id and map between the two key spellings.
        assertEquals(200, post("updateUser", "{\"userId\":\"3\",\"nickName\":\"新名字\"}").get("code").getAsInt());
        assertEquals("新名字", post("getUserInformation%20", "{\"userId\":3}").getAsJsonObject("data").getAsJsonObject("user").get("nickname").getAsString());
    }
}
