// Stand-in for the outside sign-in SDK (com.baidu.sapi2): a signed-in account.
package com.baidu.sapi2;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class SapiAccount {
    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;

    /**
     * The account of a user name. uid is a stable decimal number from the name (CRC32 of its UTF-8
     * bytes, in 31 bits: the app reads user ids as int); bduss is "BDUSS-" + uid + "-" + the lower-case hex of the UTF-8 name, the form the
     * server stand-in reads the user from.
     */
    static SapiAccount of(String username) {
        byte[] name = username.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(name);
        StringBuilder hex = new StringBuilder();
        for (byte b : name) {
            hex.append(String.format("%02x", b & 0xff));
        }
        SapiAccount account = new SapiAccount();
        account.username = username;
        account.displayname = username;
        account.uid = String.valueOf(crc.getValue() & 0x7fffffff);
        account.bduss = "BDUSS-" + account.uid + "-" + hex;
        account.ptoken = "PTOKEN-" + account.uid;
        account.stoken = "STOKEN-" + account.uid;
        return account;
    }
}
