package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DESCipherUtilTest {
    /** An empty key pads to one DES round, 20 characters to two, 60 are cut to three. */
    @Test
    public void roundTripsForEveryKeyLength() throws Exception {
        String text = "i love u, in every round";
        for (String key : new String[] {"", "1234567890ABCDEF1234",
                "1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890AB"}) {
            byte[] encrypted = new DESCipherUtil(key, true).encrypt(text.getBytes("UTF-8"));
            // The key is the message, naming the length that failed; decryption again gets no key.
            assertEquals(key, text, new String(new DESCipherUtil(true).decrypt(encrypted), "UTF-8"));
        }
    }
}
