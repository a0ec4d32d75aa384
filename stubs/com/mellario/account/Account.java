// Replacement for the device's shared passport store (not part of the plug-in): one stored account.
package com.mellario.account;

public final class Account {
    private final long skyid;
    private final String userName;
    private final byte[] password;

    public Account(long skyid, String userName, byte[] password) {
        this.skyid = skyid;
        this.userName = userName;
        this.password = password;
    }

    public long getSkyid() {
        return skyid;
    }

    public String getUserName() {
        return userName;
    }

    /** The password as the store keeps it: the bytes of its encoded form. */
    public byte[] getPassword() {
        return password;
    }
}
