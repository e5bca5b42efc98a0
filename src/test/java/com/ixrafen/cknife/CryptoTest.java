/*
 * Checks that the game's encrypt and decrypt calls round-trip, that each encryption gives
 * different text, and that a wrong password, empty input or altered text decrypts to an empty
 * string.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoTest extends GameTestCase {

    @Test
    public void encryptedTextDecryptsWithItsPassword() {
        launch();
        String sealed = game.cknife_encryptedString("save", "coins=120", "secret");
        assertNotEquals("", sealed);
        assertNotEquals(sealed, game.cknife_encryptedString("save", "coins=120", "secret"));
        assertEquals("coins=120", game.cknife_decryptedString("save", sealed, "secret"));
        assertEquals("coins=120", game.cknife_decryptedString("save", game.cknife_encryptedString("save", "coins=120", ""), ""));
    }

    @Test
    public void wrongPasswordEmptyOrAlteredInputGiveEmpty() {
        launch();
        String sealed = game.cknife_encryptedString("save", "coins=120", "secret");
        assertEquals("", game.cknife_decryptedString("save", sealed, "guess"));
        assertEquals("", game.cknife_decryptedString("save", "", "secret"));
        printed();
        char[] altered = sealed.toCharArray();
        // Changing one Base64 character changes the decoded bytes, so the tag check fails; the
        // failure is reported under the first argument, load.
        altered[20] = altered[20] == 'A' ? 'B' : 'A';
        assertEquals("", game.cknife_decryptedString("load", new String(altered), "secret"));
        assertPrinted(printed(), "[umeng] reportError load");
    }
}
