/*
 * Checks phone sign-in on LoginActivity against the test server: a valid number gets a texted
 * code, the right code signs the user in and closes the screen, and a short number or a wrong code
 * leaves the user signed out.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.util.Utils;

public class LoginTest extends AppTest {

    /**
     * Types the number, asks for a code and waits for the sent toast, so server.lastCode() holds
     * this number's code on return.
     */
    private LoginActivity askForCode(String tel) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone_edit, tel);
        click(login, R.id.login_send_code_btn);
        waitForToast(login.getText(R.string.send_video_yes));
        return login;
    }

    @Test
    public void signsInWithTheTextedCode() {
        LoginActivity login = askForCode("13900000001");
        type(login, R.id.login_code_edit, server.lastCode());
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertTrue(Utils.getUserLoginStatus(login));
        // Number 13900000001 comes back as user 1, so the login preferences hold id 1 and the name
        // Aliye.
        assertEquals(1, login.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("id", 0));
        assertEquals("Aliye", login.getSharedPreferences("login", Context.MODE_PRIVATE).getString("name", ""));
    }

    @Test
    public void aShortPhoneNumberIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone_edit, "1390000");
        click(login, R.id.login_send_code_btn);
        assertEquals(login.getText(R.string.please_input_ringht_phone).toString(), latestToast());
        // A seven-digit number is refused before any request, so no code was ever issued and
        // lastCode is null.
        assertEquals(null, server.lastCode());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        LoginActivity login = askForCode("13900000002");
        // Picks whichever of two six-digit strings differs from the real code, so the code is
        // wrong whatever the server texted.
        type(login, R.id.login_code_edit, server.lastCode().equals("000000") ? "111111" : "000000");
        click(login, R.id.login_btn);
        waitForToast("wrong code");
        assertFalse(login.isFinishing());
        assertFalse(Utils.getUserLoginStatus(login));
    }
}
